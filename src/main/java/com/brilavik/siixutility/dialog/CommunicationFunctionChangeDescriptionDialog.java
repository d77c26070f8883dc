/*
 * Shows an OK/Cancel explanation about the communication functions and, when OK is pressed, opens
 * CommunicationFunctionChangeDialog with the same context, activity and parameter. create must run
 * first because the click callback relies on the fields it stores; the other callbacks do nothing.
 */
package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.siixutility.DeviceSearchActivity;
import com.brilavik.siixutility.R;

import java.util.ArrayList;

/**
 * <p>
 * 通信機能関連の説明ダイアログ
 * 
 * <p>
 * 説明文OKクリックで通信機能選択ダイアログを呼び出す
 */
public class CommunicationFunctionChangeDescriptionDialog implements
		DialogListener {
	/* メンバー設定 */
	private Activity mActivity = null;
	private Context mContext = null;
	/**
	 * Passed through unchanged to the next dialog, where it selects which functions to offer.
	 */
	private int mParameter = 0;

	private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

	/**
	 * ダイアログ起動
	 */
	public void create(final Context context, final Activity activity,
			final FragmentManager fragment, final int parameter) {
		mActivity = activity;
		mContext = context;
		mParameter = parameter;
		{
			// まずは通信機能の説明を行う
			final DialogManager newFragment = BaseDialogFragment.newInstance(
					context.getString(R.string.app_name),
					context.getString(R.string.communication_function_change_description_dialog_text_message),
					BaseDialogFragment.TYPE_OK_CANCEL);
			// Registering this object is what routes the OK press to doPositiveClick;
			// setCancelable(false) stops back or an outside touch from dismissing the dialog.
			newFragment.setDialogListener(this); // リスナーの登録
			newFragment.setCancelable(false);
			newFragment.show(fragment, FRAGMENT_MANAGER_KEY);
		}
	}

	@Override
	public void doItemClick(final int position) {
	}

	@Override
	public void doItemClick(final ArrayList<Integer> values) {
	}

	@Override
	public void doPositiveClick(final String value) {
		/* 通信機能の選択ダイアログを呼び出し */
		final CommunicationFunctionChangeDialog dialog = new CommunicationFunctionChangeDialog();
		// The fragment manager is taken from the activity rather than kept from create, so
		// mActivity must be a DeviceSearchActivity.
		dialog.create(mContext, mActivity,
				((DeviceSearchActivity) mActivity).getSupportFragmentManager(),
				mParameter);
	}

	@Override
	public void doNegativeClick() {
	}

	@Override
	public void doNeutralClick() {
	}
}

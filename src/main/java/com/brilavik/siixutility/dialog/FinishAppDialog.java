/*
 * Asks the user to confirm closing the app and, on OK, calls the activity's onFinish with
 * FINISH_LIST_APP. create picks up the activity as the listener only if it implements
 * OnFinishListener.
 */
package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.listener.FinishList;
import com.brilavik.siixutility.listener.OnFinishListener;

import java.util.ArrayList;

/**
 * <p>
 * アプリ終了処理用ダイアログクラス
 */
public class FinishAppDialog implements DialogListener {

	private OnFinishListener mOnFinishListener;

	/* グローバルオブジェクトの登録 */
	private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

	/**
	 * ダイアログ生成メソッド
	 */
	public void create(final Activity activity, final Context context,
			final FragmentManager fragment) {
		// doPositiveClick calls this listener without a check, so the activity passed here needs
		// to implement OnFinishListener.
		if (activity instanceof OnFinishListener) {
			mOnFinishListener = (OnFinishListener) activity;
		}

		/* ダイアログ生成、表示 */
		final DialogManager newFragment = BaseDialogFragment
				.newInstance(
						context.getString(R.string.app_name),
						context.getString(R.string.finish_app_dialog_text_message),
						BaseDialogFragment.TYPE_OK_CANCEL);
		newFragment.setDialogListener(this);
		newFragment.setCancelable(false);
		/* ダイアログ起動 */
		newFragment.show(fragment, FRAGMENT_MANAGER_KEY);
	}

	@Override
	public void doItemClick(final int position) {
	}

	@Override
	public void doItemClick(final ArrayList<Integer> values) {
	}

	@Override
	public void doPositiveClick(final String value) {
		// Only OK forwards the finish request; Cancel does nothing and the app keeps running.
		mOnFinishListener.onFinish(FinishList.FINISH_LIST_APP);
	}

	@Override
	public void doNegativeClick() {
	}

	@Override
	public void doNeutralClick() {
	}
}

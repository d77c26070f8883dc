/*
 * Confirms leaving the setting screen; on OK it sets MainActivity's mDeleteAuthority flag and then
 * performs a back press. Cancel keeps the user on the screen.
 */
package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.siixutility.MainActivity;
import com.brilavik.siixutility.R;

import java.util.ArrayList;

/**
 * <p>
 * 設定画面の終了処理用ダイアログクラス
 */
public class FinishSettingFragmentDialog implements DialogListener {
	/* メンバ識別定義 */
	Activity mActivity = null;
	/* グローバルオブジェクトの登録 */
	private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

	/**
	 * ダイアログ生成メソッド
	 */
	public void create(final Activity activity, final Context context,
			final FragmentManager fragment) {
		// Kept for the OK callback, which runs after create has returned.
		mActivity = activity;
		/* ダイアログ生成、表示 */
		final DialogManager newFragment = BaseDialogFragment
				.newInstance(
						context.getString(R.string.app_name),
						context.getString(R.string.finish_setting_fragment_dialog_text_message),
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
		/* 認証解除フラグを設定して戻る */
		((MainActivity) mActivity).mDeleteAuthority = true;
		// The flag is set before the back press, so the back navigation already sees it; mActivity
		// must be a MainActivity for the cast above.
		mActivity.onBackPressed();
	}

	@Override
	public void doNegativeClick() {
	}

	@Override
	public void doNeutralClick() {
	}
}

/*
 * Shows a given error message with a single OK button and decides on OK where to go next, based on
 * the menu operation that failed. create stores the activity and menu; doPositiveClick reads them
 * together with the application's setting table.
 */
package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.util.ArrayList;

/**
 * <p>
 * 汎用エラーダイアログ
 * 
 * <p>
 * 指定されたエラーメッセージを表示するダイアログです。
 * 
 */
public class FailureNotificationDialog implements DialogListener {
	/* インスタンス作成 */
	Activity mActivity = null;
	OptionMenu mMenu = null;

	/* グローバルオブジェクトの登録 */
	private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

	/**
	 * ダイアログ生成メソッド
	 */
	public void create(final Activity activity, final Context context,
			final FragmentManager fragment, final OptionMenu menu, final String eMsg) {
		mActivity = activity;
		mMenu = menu;
		/* ダイアログ生成、表示 */
		final DialogManager newFragment = BaseDialogFragment.newInstance(
				context.getString(R.string.app_name),
				eMsg, BaseDialogFragment.TYPE_OK);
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
		final AppInfo appInfo = (AppInfo) mActivity.getApplication();
		switch (mMenu) {
		// A failure while selecting a printer closes the whole activity.
		case MENU_SELECT_PRINTER:
			mActivity.finish();
			break;
		// For loads, file opening and printer information, the screen steps back only when no
		// settings are loaded; a null or empty table leaves nothing to show, while a loaded table
		// keeps the user where they are.
		case MENU_LOAD_SETTINGS_FROM_THE_PRINTER:
		case MENU_LOAD_FACTORY_DEFAULT_SETTING:
		case MENU_OPEN_FILE:
		case MENU_PRINTER_INFORMATION:
			/* 設定テーブルが未読込の場合は前画面へ戻る */
			if(appInfo.mSettingTable == null || appInfo.mSettingTable.size() == 0){
				mActivity.onBackPressed();
			}
			break;
		// Other menus only close the dialog.
		default:
			break;
		}
	}

	@Override
	public void doNegativeClick() {
	}

	@Override
	public void doNeutralClick() {
	}
}

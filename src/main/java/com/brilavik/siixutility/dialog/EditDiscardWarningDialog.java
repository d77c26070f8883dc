/*
 * Warns that unsaved edits will be discarded and, on OK, starts the operation picked from the
 * option menu: reload settings from the printer, load factory defaults, or open a file. create
 * stores the activity and menu before showing the dialog, and doPositiveClick switches on that
 * stored menu. Cancel leaves everything unchanged.
 */
package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.MainActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.util.ArrayList;

/**
 * <p>
 * 「編集破棄警告ダイアログ」クラス。
 * <p>
 * 
 */
public class EditDiscardWarningDialog implements DialogListener {
	/* インスタンス作成 */
	private Activity mActivity = null;
	private AppInfo mAppInfo = null;
	private Context mContext = null;
	private ConcreteHandler mHandler = null;
	private OptionMenu mMenu = null;
	private String mFilePath = null;

	/* グローバルオブジェクトの登録 */
	private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

	/**
	 * ダイアログ生成メソッド
	 */
	public void create(final Activity activity, final Context context,
			final FragmentManager fragment, final ConcreteHandler handler,
			final OptionMenu menu) {
		mActivity = activity;
		mAppInfo = (AppInfo) ((ActivityManager) activity).getApplication();
		mContext = context;
		mHandler = handler;
		mMenu = menu;
		/* ダイアログ生成、表示 */
		final DialogManager newFragment = BaseDialogFragment
				.newInstance(
						context.getString(R.string.app_name),
						context.getString(R.string.edit_discaard_warning_dialog_text_message),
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
		// Each branch gets its handler from MainActivity.getHandler(), so the activity must be a
		// MainActivity, and an ActivityManager for the last two branches, for these casts to hold.
		switch (mMenu) {
		case MENU_LOAD_SETTINGS_FROM_THE_PRINTER:
			((MainActivity) mActivity).loadSettings(((MainActivity) mActivity)
					.getHandler());
			break;
		case MENU_LOAD_FACTORY_DEFAULT_SETTING:
			((ActivityManager) mActivity)
					.loadFactoryDefaultSetting(((MainActivity) mActivity)
							.getHandler());
			break;
		case MENU_OPEN_FILE:
			((ActivityManager) mActivity)
					.readFile(((MainActivity) mActivity).getHandler());
			break;
		// Any other menu item closes the dialog without further action.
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

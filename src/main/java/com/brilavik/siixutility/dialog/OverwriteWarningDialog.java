/*
 * Asks before overwriting an existing file. create captures the application info, the MainActivity
 * handler, the menu and the target folder and file name. On OK these go to the process manager's
 * executeWriteFile and the content area is replaced by a LoadingFragment; Cancel feeds a
 * move-to-settings message and a save-failed snack bar straight to the handler. The activity must
 * be a MainActivity, since create and the OK handler cast to it.
 */
package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.siixutility.MainActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.fragment.LoadingFragment;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.util.ArrayList;

/**
 * <p>
 * 「上書き警告ダイアログ」クラス。
 * <p>
 * 
 */
public class OverwriteWarningDialog implements DialogListener {
	/* 識別設定 */
	Context mContext = null;
	Activity mActivity = null;
	AppInfo mAppInfo = null;
	ConcreteHandler mHandler = null;
	OptionMenu mMenu = null;
	String mFolderName;
	String mFileName;

	/* グローバルオブジェクトの登録 */
	private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

	/**
	 * ダイアログ生成メソッド
	 */
	public void create(final Activity activity, final Context context,
			final FragmentManager fragment, final OptionMenu menu,
			final String folderName, final String fileName) {
		mContext = context;
		mActivity = activity;
		mAppInfo = (AppInfo) activity.getApplication();
		// The handler is fetched once here and reused by both callbacks, so the write and the
		// cancel path report to the same handler.
		mHandler = ((MainActivity) activity).getHandler();
		mMenu = menu;
		mFolderName = folderName;
		mFileName = fileName;

		/* ダイアログ生成、表示 */
		final DialogManager newFragment = BaseDialogFragment
				.newInstance(
						context.getString(R.string.app_name),
						context.getString(R.string.overwrite_warning_dialog_text_message),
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
		// The write is called before the loading screen is swapped in; adding the transaction to
		// the back stack lets back return from the loading screen.
		mAppInfo.mProcessManager.executeWriteFile(mAppInfo, mContext, mHandler, mMenu,
				mFolderName, mFileName);

		/* Frame入れ替え */
		final FragmentTransaction ft = ((MainActivity) mActivity)
				.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contents, new LoadingFragment());
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void doNegativeClick() {
		// Declining reports a save failure by sending two messages in order: the move to the
		// setting screen, then the snack bar with the failure text.
		final ArrayList<Message> messages = new ArrayList<Message>();
		Message msg = Message.obtain();
		msg.what = ConcreteHandler.MESSAGE_FRAGMENT_MOVE_SETTING;
		messages.add(msg);
		msg = Message.obtain();
		msg.what = ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION;
		msg.obj = mContext
				.getString(R.string.option_menu_execution_result_message_open_save_failed);
		messages.add(msg);

		if (messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {
				// handleMessage is called directly instead of posting to the message queue, so
				// both messages are handled synchronously, in list order, before this method
				// returns.
				mHandler.handleMessage(messages.get(i));
			}
		}
	}

	@Override
	public void doNeutralClick() {
	}
}

package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.util.ArrayList;

/**
 * The interface class that manages SettingContentsChangeWarningDialog. <br>
 * Display SettingContentsChangeWarningDialog to get the user to select the processing content.
 */
public class SettingContentsChangeWarningDiaLog implements DialogListener {
    /** Information managed by this application */
	private AppInfo mAppInfo;

    /** Identification code (key) to a fragment manager */
    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    /** Activity class */
	private Activity mActivity;
    /** Context class */
    private Context mContext;
    /** Handler of the main activity */
    private ConcreteHandler mHandler;
    /** Menu items processes to be executed */
    private OptionMenu mMenu;
    /** File path */
    private String mFilePath;

    /**
     * Display SettingContentsChangeWarningDialog.
     * @param activity		    Activity class
     * @param context           Context class
     * @param manager		    FragmentManager class
     * @param handler		    Handler of the main activity
     * @param optionMenu        Menu items processes to be executed
     * @param filePath          File path
     */
    public void create(Activity activity, Context context, FragmentManager manager, ConcreteHandler handler,
                       OptionMenu optionMenu, String filePath){
        mActivity = activity;
        // The activity must be an ActivityManager whose application is AppInfo, or this cast
        // throws.
        mAppInfo = (AppInfo)((ActivityManager) mActivity).getApplication();
        mContext = context;
        mHandler = handler;
        mMenu = optionMenu;
        // The path is kept here because doPositiveClick ignores its own argument and reads this
        // field.
        mFilePath = filePath;

        // Set the dialog text and create the dialog.
        String text = mContext.getString(R.string.printer_change_warning_dialog_text_message_for_multiple_devices);
        // The message is the multiple-device variant of the printer change warning.
        DialogManager dialog = BaseDialogFragment.newInstance(mContext.getString(R.string.app_name), text, BaseDialogFragment.TYPE_OK_CANCEL);

        // Register a callback interface for dialog.
        dialog.setDialogListener(this);

        // Prohibit the cancellation of the dialog.
        dialog.setCancelable(false);

        // Display the dialog.
        dialog.show(manager, FRAGMENT_MANAGER_KEY);
    }

    /** {@inheritDoc} */
    @Override
    public void doPositiveClick(String value) {
        // The file is always opened as MENU_OPEN_FILE, whatever mMenu holds. Declining does
        // nothing, so no handler message is sent in that case.
        mAppInfo.mProcessManager.executeReadFile(mAppInfo, mContext, mHandler, OptionMenu.MENU_OPEN_FILE, mFilePath, true);
    }

    /** {@inheritDoc} */
    @Override
    public void doNeutralClick() {
        // Nothing
    }

    /** {@inheritDoc} */
    @Override
    public void doNegativeClick() {
        // Nothing
    }

    /** {@inheritDoc} */
    @Override
    public void doItemClick(int item) {
        // Nothing
    }

    /** {@inheritDoc} */
    @Override
    public void doItemClick(ArrayList<Integer> selectedItem) {
        // Nothing
    }
}

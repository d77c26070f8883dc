package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.DataTable;

import java.util.ArrayList;

/**
 * The interface class that manages SendingConfirmationDialog. <br>
 * Display sending confirmation dialog.
 */

public class SendingConfirmationDialog implements DialogListener {
    /** Identification code (key) to a fragment manager */
    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";
    
    /** Activity class */
    private Activity mActivity = null;
    /** Information managed by this application */
    private AppInfo mAppInfo = null;
    /** Handler of the main activity */
    private ConcreteHandler mHandler;

    /**
     * Display sending confirmation dialog.
     * @param activity		  Activity class
     */
    public void create(Activity activity, Context context, FragmentManager manager, ConcreteHandler handler){

        mActivity = activity;
        // The activity's application must be an AppInfo, or this cast throws.
        mAppInfo = (AppInfo) activity.getApplication();
        mHandler = handler;

        // Set dialog text message.
        String memoSwtText = "";
        // The memory switch, Bluetooth and wireless tables share the first message, and the
        // display table has its own. Any other table leaves this part empty.
        if ( mAppInfo.mDataTable == DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING ||
                mAppInfo.mDataTable == DataTable.DATA_TABLE_BLUETOOTH_SETTING ||
                mAppInfo.mDataTable == DataTable.DATA_TABLE_WIRELESS_SETTING) {
            memoSwtText = context.getString(R.string.sending_confirmation_dialog_text_message1);
        } else if ( mAppInfo.mDataTable == DataTable.DATA_TABLE_DISPLAY_SETTING) {
            memoSwtText = context.getString(R.string.sending_confirmation_dialog_text_message1_for_display);
        }

        String tailText = "";
        // mPrinterListNumber must be a valid index into mSupportPrinter, or get throws.
        PrinterInfo info = mAppInfo.mSupportPrinter.get(mAppInfo.mPrinterListNumber);
        // Display a warning message.
        if ((mAppInfo.mInterface == Interface.BLUETOOTH && info.getMsBluetoothSetting()
                && mAppInfo.mDataTable == DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING) ||
                mAppInfo.mDataTable == DataTable.DATA_TABLE_BLUETOOTH_SETTING ||
                mAppInfo.mDataTable == DataTable.DATA_TABLE_WIRELESS_SETTING ) {
            // The second message is always added for the Bluetooth and wireless tables. For the
            // memory switch table it is added only over Bluetooth, and only when the printer
            // entry's memory switch Bluetooth flag is set.
            tailText = context.getString(R.string.sending_confirmation_dialog_text_message2);
        }

        // The two parts are joined with no separator, so any spacing must come from the string
        // resources themselves.
        String text = memoSwtText + tailText;

        // Create confirmation dialog.
        DialogManager dialog = BaseDialogFragment.newInstance(context.getString(R.string.app_name), text, BaseDialogFragment.TYPE_OK_CANCEL);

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
        // Send Setting.
        ((ActivityManager)mActivity).writeSettings(mHandler);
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

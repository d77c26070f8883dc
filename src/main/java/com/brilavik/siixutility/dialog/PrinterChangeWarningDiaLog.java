package com.brilavik.siixutility.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.util.ArrayList;

/**
 * The interface class that manages PrinterChangeWarningDialog. <br>
 * Display PrinterChangeWarningDialog to get the user to select the processing content.
 */
public class PrinterChangeWarningDiaLog implements DialogListener {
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
    /** Type of the interface */
    private Interface mInterfaceType;
    /** Model name of the printer */
    private String mDeviceName;
    /** Address of the printer */
    private String mAddress;
    /** MAC address */
    private String mMacAddress;
    /** Serial number */
    private String mSerialNumber;

    /**
     * Display PrinterChangeWarningDialog.
     * @param activity		    Activity class
     * @param context           Context class
     * @param manager		    FragmentManager class
     * @param handler		    Handler of the main activity
     * @param optionMenu        Menu items processes to be executed
     * @param interfaceType     Type of the interface
     * @param deviceName        Model name of the printer
     * @param address           Address of the printer
     * @param macAddress        MAC address
     * @param serialNumber      Serial number
     */
    public void create(Activity activity, Context context, FragmentManager manager, ConcreteHandler handler,
                       OptionMenu optionMenu, Interface interfaceType, String deviceName, String address, String macAddress, String serialNumber){
        mActivity = activity;
        // The activity must be an ActivityManager whose application is AppInfo. Any other activity
        // throws ClassCastException here.
        mAppInfo = (AppInfo)((ActivityManager) mActivity).getApplication();
        mContext = context;
        mHandler = handler;
        mMenu = optionMenu;
        mInterfaceType = interfaceType;
        mDeviceName = deviceName;
        mAddress = address;
        mMacAddress = macAddress;
        mSerialNumber = serialNumber;

        // Set the dialog text and create the dialog.
        String text = mContext.getString(R.string.printer_change_warning_dialog_text_message);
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
        // The data table is cleared before the selection process for the new printer starts.
        mAppInfo.deleteDataTable();

        // Each interface passes different identifiers: TCP adds the MAC address, USB the serial
        // number, and Bluetooth passes only the address. The menu passed is always
        // MENU_SELECT_PRINTER, not mMenu. Any other interface type selects nothing but still
        // reaches the queueing step below.
        switch (mInterfaceType) {
            case TCP:
                mAppInfo.mProcessManager.executePrinterSelect_TCP(mActivity, mContext, mHandler, OptionMenu.MENU_SELECT_PRINTER, mInterfaceType, mDeviceName, mAddress, mMacAddress);
                break;
            case BLUETOOTH:
                mAppInfo.mProcessManager.executePrinterSelect_Bluetooth(mActivity, mContext, mHandler, OptionMenu.MENU_SELECT_PRINTER, mInterfaceType, mDeviceName, mAddress);
                break;
            case USB:
                mAppInfo.mProcessManager.executePrinterSelect_USB(mActivity, mContext, mHandler, OptionMenu.MENU_SELECT_PRINTER, mInterfaceType, mDeviceName, mAddress, mSerialNumber);
                break;
            default:
                break;
        }

        // Loading settings is queued only when the menu queue is empty, so a follow-up menu
        // already queued is neither displaced nor duplicated.
        if (((ActivityManager) mActivity).mMenuQueue.size() == 0) {
            // Set the menu to next.
            ((ActivityManager) mActivity).mMenuQueue.add(OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void doNeutralClick() {
        // Nothing
    }

    /** {@inheritDoc} */
    @Override
    public void doNegativeClick() {
        // Declining the change ends the search as backing out of it does: the queued menu
        // actions are dropped and the caller gets no result.
        ((ActivityManager) mActivity).mMenuQueue.clear();
        mActivity.finish();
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

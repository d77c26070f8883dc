/*
 * Carries a printer connection request as msg.obj for MESSAGE_DIALOG_MOVE_PRINTER_CHANGE_WARNING.
 * It holds the caller's activity, AppInfo, context and handler, the chosen menu, and the target
 * printer's interface, name, address, MAC address and serial number, matching the selection fields
 * that AppInfo.selectedPrinterCancellation clears. Values are fixed at construction and only read
 * back through getters.
 */
package com.brilavik.siixutility.inside.container;

import android.app.Activity;
import android.content.Context;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

public class ContainerForConnection {

    private Activity mActivity;
    private AppInfo mAppInfo;
    private Context mContext;
    private ConcreteHandler mHandler;
    private OptionMenu mMenu;
    private Interface mInterface;
    private String mDeviceName;
    private String mAddress;
    private String mMacAddress;
    private String mSerialNumber;

    /**
     * Private, so every instance comes from the full constructor.
     */
    private ContainerForConnection(){
    }

    /**
     * No argument is checked; nulls are stored and returned as given.
     */
    public ContainerForConnection(Activity mActivity, AppInfo mAppInfo, Context mContext, ConcreteHandler mHandler, OptionMenu menu, Interface inter, String deviceName, String address, String macAddress, String serialNumber){
        this.mActivity = mActivity;
        this.mAppInfo = mAppInfo;
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mMenu = menu;
        this.mInterface = inter;
        this.mDeviceName = deviceName;
        this.mAddress = address;
        this.mMacAddress = macAddress;
        this.mSerialNumber = serialNumber;
    }

        public Activity getActivity(){
        return mActivity;
    }

    public AppInfo getAppInfo(){ return mAppInfo; }

    public Context getContext(){
        return mContext;
    }

    public ConcreteHandler getHandler(){ return mHandler; }

    public OptionMenu getMenu(){ return mMenu; }

    public Interface getInterface(){ return mInterface; }

    public String getDeviceName(){
        return mDeviceName;
    }

    public String getAddress(){
        return mAddress;
    }

    public String getMacAddress(){
        return mMacAddress;
    }

    public String getSerialNumber(){
        return mSerialNumber;
    }
}

/*
 * Turns numbered Android Messages into callbacks on the current Activity. setActivity records the
 * activity and keeps a reference to it under each listener interface it implements.
 * processMessage, overridden from HandlerManager, switches on msg.what, casts msg.obj to the
 * payload that code expects and calls the matching listener. setActivity must run before messages
 * arrive, because processMessage drops every message while no activity is set. Listener calls are
 * skipped when the activity lacks that interface, except for the activity-finish code.
 */
package com.brilavik.siixutility.handler;

import android.app.Activity;
import android.os.Message;

import com.brilavik.android_assistant.HandlerManager;
import com.brilavik.siixutility.inside.container.ContainerForChangeFileInfo;
import com.brilavik.siixutility.inside.container.ContainerForConnection;
import com.brilavik.siixutility.inside.container.ContainerForDialog;
import com.brilavik.siixutility.inside.process.ErrorCode;
import com.brilavik.siixutility.listener.FinishList;
import com.brilavik.siixutility.listener.OnDialogDisplayListener;
import com.brilavik.siixutility.listener.OnFinishListener;
import com.brilavik.siixutility.listener.OnScreenChangeListener;
import com.brilavik.siixutility.listener.OnSnackBarListener;
import com.brilavik.siixutility.listener.TransitionDestinationList;

public class ConcreteHandler extends HandlerManager {
    /**
     * Non-null once setActivity has run; processMessage checks it before any dispatch.
     */
    protected Activity activity;

    /**
     * Values of msg.what; each code fixes the type that msg.obj must carry, as read in
     * processMessage.
     */
    public final static int MESSAGE_ACTIVITY_FINISH = 1;
    public final static int MESSAGE_FRAGMENT_FINISH = 2;
    public final static int MESSAGE_FRAGMENT_MOVE_SETTING = 4;
    public final static int MESSAGE_FRAGMENT_MOVE_BLUETOOTH_SETTING = 5;
    public final static int MESSAGE_FRAGMENT_MOVE_WIRELESS_LAN_SETTING = 6;
    public final static int MESSAGE_FRAGMENT_MOVE_PRINTER_INFO = 7;
    public final static int MESSAGE_SNACK_BAR_NO_ACTION = 20;
    public final static int MESSAGE_DIALOG_MOVE_PRINTER_CHANGE_WARNING = 100;
    public final static int MESSAGE_DIALOG_MOVE_FAILED = 101;
    public final static int MESSAGE_DIALOG_MOVE_FILE_CHANGE_WARNING = 102;

    private OnFinishListener mOnFinishListener;
    private OnScreenChangeListener mOnScreenChangeListener;
    private OnSnackBarListener mOnSnackBarListener;
    private OnDialogDisplayListener mOnDialogDisplayListener;

    /**
     * Each listener field is replaced only when the new activity implements that interface, so a
     * later activity lacking one leaves the previous activity's listener in place.
     */
    public final void setActivity(Activity activity){
        this.activity = activity;
        if(activity instanceof OnFinishListener){
            mOnFinishListener = (OnFinishListener) activity;
        }
        if(activity instanceof OnScreenChangeListener){
            mOnScreenChangeListener = (OnScreenChangeListener) activity;
        }
        if(activity instanceof  OnSnackBarListener){
            mOnSnackBarListener = (OnSnackBarListener) activity;
        }
        if(activity instanceof OnDialogDisplayListener){
            mOnDialogDisplayListener = (OnDialogDisplayListener) activity;
        }
    }

    @Override
    protected final boolean storeMessage(Message msg){
        return true;
    }

    @Override
    protected void processMessage(Message msg)
    {
        if(this.activity != null)
        {
            switch(msg.what)
            {
                case MESSAGE_ACTIVITY_FINISH:{
                    // msg.obj must be a non-null ErrorCode, since a null would throw
                    // NullPointerException at the switch, and the activity must implement
                    // OnFinishListener because the listener is called directly here. NO_ERROR maps
                    // to FINISH_LIST_ACTIVITY_OK, while CONNECTION_FAILED and NOT_SUPPORT_PRINTER
                    // both map to FINISH_LIST_ACTIVITY_NG; any other code produces no callback.
                    ErrorCode errorCode = (ErrorCode)msg.obj;
                    switch(errorCode){
                        case NO_ERROR:
                            mOnFinishListener.onFinish(FinishList.FINISH_LIST_ACTIVITY_OK);
                            break;
                        case CONNECTION_FAILED:
                            mOnFinishListener.onFinish(FinishList.FINISH_LIST_ACTIVITY_NG);
                            break;
                        case NOT_SUPPORT_PRINTER:
                            mOnFinishListener.onFinish(FinishList.FINISH_LIST_ACTIVITY_NG);
                            break;
                    }
                    break;
                }
                case MESSAGE_FRAGMENT_FINISH:
                    if(mOnFinishListener != null) {
                        mOnFinishListener.onFinish(FinishList.FINISH_LIST_FRAGMENT);
                    }
                    break;

                case MESSAGE_FRAGMENT_MOVE_SETTING:
                    if(mOnScreenChangeListener != null) {
                        mOnScreenChangeListener.onScreenChange(TransitionDestinationList.MEMORY_SWITCH_SETTING_FRAGMENT);
                    }
                    break;

                case MESSAGE_FRAGMENT_MOVE_PRINTER_INFO:
                    if(mOnScreenChangeListener != null) {
                        mOnScreenChangeListener.onScreenChange(TransitionDestinationList.PRINTER_INFO_FRAGMENT);
                    }
                    break;
                case MESSAGE_SNACK_BAR_NO_ACTION:
                    if(mOnSnackBarListener != null){
                        // msg.obj must be a String or null; it is passed through unchanged as the
                        // snack bar text.
                        String str = (String) msg.obj;
                        mOnSnackBarListener.onSnackBarListener(str);
                    }
                    break;

                case MESSAGE_DIALOG_MOVE_PRINTER_CHANGE_WARNING:
                    // The cast runs before the listener check, so msg.obj must be a
                    // ContainerForConnection even when no dialog listener exists; the listener
                    // gets the container's menu plus the same object as an untyped argument.
                    ContainerForConnection containerForConnectionDialog = (ContainerForConnection)msg.obj;
                    if(mOnDialogDisplayListener != null){
                        mOnDialogDisplayListener.onSettingChangeDialogDisplayListener(containerForConnectionDialog.getMenu(), msg.obj);
                    }
                    break;

                case MESSAGE_DIALOG_MOVE_FAILED:
                    if(mOnDialogDisplayListener != null) {
                        // Expects a ContainerForDialog built with the menu-and-message
                        // constructor, since the other constructor leaves both values null.
                        ContainerForDialog dialog = (ContainerForDialog) msg.obj;
                        mOnDialogDisplayListener.onFailureDialogDisplayListener(dialog.getMenu(), dialog.getMessage());
                    }
                    break;

                case MESSAGE_DIALOG_MOVE_FILE_CHANGE_WARNING:
                    // Calls the same onSettingChangeDialogDisplayListener as the printer-change
                    // warning, so the listener must tell the two apart by the runtime type of the
                    // object argument, here ContainerForChangeFileInfo.
                    ContainerForChangeFileInfo containerForChangeFileInfoDialog = (ContainerForChangeFileInfo)msg.obj;
                    if(mOnDialogDisplayListener != null){
                        mOnDialogDisplayListener.onSettingChangeDialogDisplayListener(containerForChangeFileInfoDialog.getMenu(), msg.obj);
                    }
                    break;

            }
        }
    }
}

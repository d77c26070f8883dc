/*
 * Bundles the activity, AppInfo, context, handler, menu choice and a file path into one object.
 * The values are set only by the public constructor and read back through getters, so the object
 * can travel as msg.obj with MESSAGE_DIALOG_MOVE_FILE_CHANGE_WARNING. ConcreteHandler reads
 * getMenu and forwards the whole object.
 */
package com.brilavik.siixutility.inside.container;

import android.app.Activity;
import android.content.Context;

import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

public class ContainerForChangeFileInfo {

    private Activity mActivity;
    private AppInfo mAppInfo;
    private Context mContext;
    private ConcreteHandler mHandler;
    private String mFilePath;
    private OptionMenu mMenu;

    /**
     * Private, so no instance can exist without all of its values supplied.
     */
    private ContainerForChangeFileInfo(){
    }

    public ContainerForChangeFileInfo(Activity mActivity, AppInfo mAppInfo, Context mContext, ConcreteHandler mHandler, OptionMenu menu, String mFilePath){
        this.mActivity = mActivity;
        this.mAppInfo = mAppInfo;
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mMenu = menu;
        this.mFilePath = mFilePath;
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

    public String getFilePath(){
        return mFilePath;
    }

}

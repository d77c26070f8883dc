/*
 * Holds dialog data in one of two shapes, each constructor filling its own pair of fields and
 * leaving the other pair null.
 */
package com.brilavik.siixutility.inside.container;

import android.app.Activity;
import android.content.Context;

import com.brilavik.siixutility.inside.process.OptionMenu;

public class ContainerForDialog {
    private Activity mActivity;
    private Context mContext;
    private OptionMenu mMenu;
    private String mMessage;

    private ContainerForDialog(){
    }

    public ContainerForDialog(Activity Activity, Context context){
        this.mActivity = Activity;
        this.mContext = context;
    }

    /**
     * This is the shape ConcreteHandler needs for MESSAGE_DIALOG_MOVE_FAILED, which reads getMenu
     * and getMessage.
     */
    public ContainerForDialog(OptionMenu menu, String message){
        this.mMenu = menu;
        this.mMessage = message;
    }

    public Activity getActivity(){
        return mActivity;
    }

    public Context getContext(){
        return mContext;
    }

    public OptionMenu getMenu(){ return mMenu; }

    public String getMessage(){
        return mMessage;
    }
}

/*
 * Finish kinds passed to OnFinishListener.onFinish: the app, an activity with OK or NG, or a
 * fragment.
 */
package com.brilavik.siixutility.listener;

public enum FinishList {
    FINISH_LIST_APP,                //アプリの終了
    FINISH_LIST_ACTIVITY_OK,        //アクティビティの終了(OK)
    FINISH_LIST_ACTIVITY_NG,        //アクティビティの終了(NG)
    FINISH_LIST_FRAGMENT,           //フラグメントの終了
}

/*
 * Callback taking one FinishList value that tells which kind of finish is reported.
 */
package com.brilavik.siixutility.listener;

public interface OnFinishListener {
    void onFinish(FinishList finishList);
}

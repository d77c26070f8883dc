/*
 * Callback that receives one String argument per call and returns nothing.
 */
package com.brilavik.siixutility.listener;

public interface OnSnackBarListener {
    void onSnackBarListener(String string);
}

package com.brilavik.sii_device_assistant;

import com.brilavik.sdk.thermalprinter.CallbackFunctionListener;

/**
 * Passes the SDK's status callbacks on to a CallbackListener
 */
class StatusCallback implements CallbackFunctionListener {

    /** Listener the statuses go to */
    private CallbackListener mCallbackListener = null;

    /**
     * Constructor
     * @param callbackListener Listener the statuses go to
     */
    public StatusCallback(CallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    @Override
    public void onStatusChanged(int status) {
        if (mCallbackListener != null) {
            mCallbackListener.onStatusChanged(status);
        }
    }
}

// Stand-in for the printer maker's SDK (com.brilavik.sdk.thermalprinter), outside code that can't
// be had here: the status listener PrinterManager.setCallbackFunctionListener takes.
package com.brilavik.sdk.thermalprinter;

public interface CallbackFunctionListener {
    /**
     * A status from the printer; Integer.MIN_VALUE when the printer has ended the link.
     */
    void onStatusChanged(int status);
}

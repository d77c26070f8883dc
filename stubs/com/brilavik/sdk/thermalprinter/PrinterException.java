// Stand-in for the printer maker's SDK (com.brilavik.sdk.thermalprinter), outside code that can't
// be had here: the exception its PrinterManager throws. Only what the app calls.
package com.brilavik.sdk.thermalprinter;

public class PrinterException extends Exception {

    /** Wrong parameter (address, context) */
    public static final int ERROR_PARAMETER = -1;
    /** The link could not be opened */
    public static final int ERROR_CONNECT = -10;
    /** Already connected to a printer */
    public static final int ERROR_ALREADY_CONNECTED = -11;
    /** Not connected */
    public static final int ERROR_NOT_CONNECTED = -12;
    /** Sending failed */
    public static final int ERROR_SEND = -101;
    /** No response within the receive timeout */
    public static final int ERROR_RECEIVE_TIMEOUT = -201;

    private final int mErrorCode;

    public PrinterException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

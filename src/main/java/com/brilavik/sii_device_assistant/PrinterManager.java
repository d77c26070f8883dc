package com.brilavik.sii_device_assistant;

import android.content.Context;

/**
 * Printer communication class
 */
public class PrinterManager extends DeviceManager {

    /**
     * Constructor
     * @param context Context (may be null; it is also set before each connection)
     */
    public PrinterManager(Context context) {
        mPrinterManager = new com.brilavik.sdk.thermalprinter.PrinterManager();
        setContext(context);
    }

    /**
     * Printer connection process
     * @param product_id Product Id
     * @param address MAC address, IP address (optionally ":port") or USB device name
     * @return Connection result
     */
    @Override
    public boolean connect(int product_id, String address) {
        return open(product_id, address);
    }
}

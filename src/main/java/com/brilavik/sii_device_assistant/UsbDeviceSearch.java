package com.brilavik.sii_device_assistant;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.brilavik.android_assistant.CommunicationManager;
import com.brilavik.java_assistant.ThreadManager;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;

/**
 * USB device search: every 500 ms, reports the attached devices whose product ID is a ProductId,
 * until stopped. The item's address is the USB device name, and its name the product name.
 */
class UsbDeviceSearch extends ThreadManager {

    /** Interval of the checks (ms) */
    private static final int INTERVAL = 500;

    /** Context */
    private Context mContext = null;

    /** Results go to this listener */
    private OnReturnDetectionDeviceListener mListener = null;

    /** Completion flag */
    private boolean mIsComplete = false;

    /** Lock object */
    private final Object mLockObject = new Object();

    /**
     * Constructor
     * @param context Context
     * @param listener Results go to this listener
     */
    public UsbDeviceSearch(Context context, OnReturnDetectionDeviceListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean isComplete() {
        synchronized (mLockObject) {
            return mIsComplete;
        }
    }

    @Override
    public void run() {
        UsbManager usbManager = CommunicationManager.getUsbManager(mContext);
        try {
            while (usbManager != null && isActive()) {
                for (UsbDevice device : usbManager.getDeviceList().values()) {
                    for (ProductId productId : ProductId.values()) {
                        if (device.getProductId() == productId.getProductId() && mListener != null) {
                            mListener.onReturnDetectionDeviceListener(new DeviceItemInfo(Interface.USB, device.getProductName(), device.getDeviceName(), null));
                            break;
                        }
                    }
                }
                Thread.sleep(INTERVAL);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            synchronized (mLockObject) {
                mListener = null;
                mIsComplete = true;
            }
        }
    }
}

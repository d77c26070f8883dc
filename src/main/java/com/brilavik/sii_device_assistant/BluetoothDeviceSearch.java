/*
 * Once start() runs the worker, run() polls the adapter every 100 ms. When Bluetooth is on, it
 * registers mReceiver and reports the bonded devices once, then starts discovery whenever none is
 * running. Found devices arrive through mReceiver on the main thread. Both paths go through
 * report, which reads the listener under mLockObject. The loop ends on stopThread(), an interrupt
 * or a SecurityException; cleanup then drops the listener and sets the flag that isComplete()
 * reads. Devices are not filtered or deduplicated, so one device may be reported several times.
 */
package com.brilavik.sii_device_assistant;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brilavik.java_assistant.ThreadManager;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;

/**
 * Bluetooth device search: reports the bonded devices, then the devices discovery finds, until
 * stopped. Discovery is restarted whenever it ends.
 */
class BluetoothDeviceSearch extends ThreadManager {

    /** Context */
    private Context mContext = null;

    /** Results go to this listener */
    private OnReturnDetectionDeviceListener mListener = null;

    /** Completion flag */
    private boolean mIsComplete = false;

    /** Lock object */
    private final Object mLockObject = new Object();

    /** Receives the devices discovery finds */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_FOUND matters here, and a found intent without a device is skipped.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    report(device);
                }
            }
        }
    };

    /**
     * Constructor
     * @param context Context
     * @param listener Results go to this listener
     */
    public BluetoothDeviceSearch(Context context, OnReturnDetectionDeviceListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Turns true only in run()'s cleanup, after the receiver is unregistered. A search that was
     * never started, or is still running, gives false.
     */
    public boolean isComplete() {
        synchronized (mLockObject) {
            return mIsComplete;
        }
    }

    @Override
    public void run() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean isRegistered = false;
        try {
            // Without an adapter the loop never runs, so the thread completes at once and reports
            // nothing.
            while (adapter != null && isActive()) {
                if (adapter.isEnabled()) {
                    // Registration waits until Bluetooth is on. If Bluetooth is turned off later,
                    // the receiver stays registered and discovery is not restarted until it is on
                    // again.
                    if (!isRegistered) {
                        mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                        isRegistered = true;
                        // Bonded devices are reported once, before the first discovery starts.
                        for (BluetoothDevice device : adapter.getBondedDevices()) {
                            report(device);
                        }
                    }
                    // Discovery ends by itself after a while, so restarting it here keeps the
                    // search going until it is stopped.
                    if (!adapter.isDiscovering()) {
                        adapter.startDiscovery();
                    }
                }
                // The 100 ms poll also bounds how long stopThread() takes to end the loop.
                // Interrupting the sleep ends the search as well.
                Thread.sleep(100);
            }
        } catch (SecurityException e) {
            // No permission to search: nothing is reported
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Unregisters and cancels only after a registration; unregistering a receiver that was
            // never registered throws IllegalArgumentException.
            if (isRegistered) {
                mContext.unregisterReceiver(mReceiver);
                try {
                    adapter.cancelDiscovery();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            // With the listener cleared under the lock, a broadcast that arrives after stopping
            // reports nothing.
            synchronized (mLockObject) {
                mListener = null;
                mIsComplete = true;
            }
        }
    }

    /**
     * Reports a device to the listener
     * @param device Bluetooth device
     */
    private void report(BluetoothDevice device) {
        // Without permission, the name stays null and isBonded stays false, but the device is
        // still reported with its address.
        String name = null;
        boolean isBonded = false;
        try {
            name = device.getName();
            isBonded = device.getBondState() == BluetoothDevice.BOND_BONDED;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        OnReturnDetectionDeviceListener listener;
        synchronized (mLockObject) {
            listener = mListener;
        }
        if (listener != null) {
            // Each report builds a new DeviceItemInfo, so repeated reports of one device produce
            // separate objects.
            listener.onReturnDetectionDeviceListener(new DeviceItemInfo(Interface.BLUETOOTH, name, device.getAddress(), null, isBonded));
        }
    }
}

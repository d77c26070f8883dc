package com.brilavik.android_assistant;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

/**
 * Bluetooth bonding and USB device access.
 */
public class CommunicationManager {

    /**
     * Bonds (pairs) with the Bluetooth device of the address, if it is not bonded yet, and waits
     * until it is bonded or the time is up.
     * @param timeout Time-out period (ms)
     * @param address MAC address
     * @return true if the device is bonded
     */
    public boolean bonding(int timeout, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                return true;
            }
            if (device.getBondState() != BluetoothDevice.BOND_BONDING && !device.createBond()) {
                return false;
            }
            long start = System.currentTimeMillis();
            boolean isBonding = false;
            while (System.currentTimeMillis() - start < timeout) {
                int state = device.getBondState();
                if (state == BluetoothDevice.BOND_BONDED) {
                    return true;
                }
                if (state == BluetoothDevice.BOND_BONDING) {
                    isBonding = true;
                } else if (isBonding) {
                    // Back to BOND_NONE: the pairing failed or was refused
                    return false;
                }
                Thread.sleep(100);
            }
            return device.getBondState() == BluetoothDevice.BOND_BONDED;
        } catch (SecurityException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static UsbManager getUsbManager(Context context) {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * The attached USB devices by device name; empty when the device has no USB host.
     */
    public static HashMap<String, UsbDevice> getUsbDeviceList(Context context) {
        UsbManager usbManager = getUsbManager(context);
        if (usbManager == null) {
            return new HashMap<String, UsbDevice>();
        }
        return usbManager.getDeviceList();
    }
}

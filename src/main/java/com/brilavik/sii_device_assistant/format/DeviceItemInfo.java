package com.brilavik.sii_device_assistant.format;

import com.brilavik.sii_device_assistant.Interface;

/**
 * A device found by a search
 */
public class DeviceItemInfo {

    /** Interface the device was found on */
    private Interface mInterface;

    /** Device name (model name) */
    private String mDeviceName;

    /** Address connect() takes: MAC address (Bluetooth), USB device name (USB), IP address (wireless LAN) */
    private String mAddress;

    /** MAC address (wireless LAN), or null */
    private String mMacAddress;

    /** Bonded (Bluetooth) */
    private boolean mIsPairing;

    /**
     * Constructor
     * @param interfaceType Interface
     * @param deviceName Device name
     * @param address Address
     * @param macAddress MAC address
     */
    public DeviceItemInfo(Interface interfaceType, String deviceName, String address, String macAddress) {
        this(interfaceType, deviceName, address, macAddress, false);
    }

    /**
     * Constructor
     * @param interfaceType Interface
     * @param deviceName Device name
     * @param address Address
     * @param macAddress MAC address
     * @param isPairing Bonded (Bluetooth)
     */
    public DeviceItemInfo(Interface interfaceType, String deviceName, String address, String macAddress, boolean isPairing) {
        mInterface = interfaceType;
        mDeviceName = deviceName;
        mAddress = address;
        mMacAddress = macAddress;
        mIsPairing = isPairing;
    }

    public Interface getInterface() {
        return mInterface;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public boolean isPairing() {
        return mIsPairing;
    }
}

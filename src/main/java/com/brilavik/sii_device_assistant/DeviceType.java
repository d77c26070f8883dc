package com.brilavik.sii_device_assistant;

/**
 * Device Identification
 */
public enum DeviceType {

    /** Printer */
    DEVICE_TYPE_PRINTER(1),

    /** Display */
    DEVICE_TYPE_DISPLAY(2);


    /**
     * Device identification
     */
    private final int mDeviceTypeNumber;


    /**
     * Device Identification Enum Constructor
     * @param deviceType Device identification
     */
    private DeviceType(int deviceType){
        mDeviceTypeNumber = deviceType;
    }


    /**
     * Product type acquisition
     * @return Product type
     */
    public int getDeviceType(){
        return mDeviceTypeNumber;
    }
}

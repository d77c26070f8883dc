package com.brilavik.sii_device_assistant;

/**
 * Product IDs (the USB product ID of each supported device) and the kind of device each is.
 */
public enum ProductId {

    /** Printer model common to every printer (used when no other product ID is known) */
    PRODUCT_ID_MP_B30(0x0B30, DeviceType.DEVICE_TYPE_PRINTER);


    /** Product ID */
    private final int mProductId;

    /** Device identification */
    private final DeviceType mDeviceType;


    /**
     * Product ID enum constructor
     * @param productId Product ID
     * @param deviceType Device identification
     */
    private ProductId(int productId, DeviceType deviceType) {
        mProductId = productId;
        mDeviceType = deviceType;
    }


    /**
     * Get the product ID
     * @return Product ID
     */
    public int getProductId() {
        return mProductId;
    }

    /**
     * Get the device identification
     * @return Device identification
     */
    public DeviceType getDeviceIdentification() {
        return mDeviceType;
    }
}

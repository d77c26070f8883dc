package com.brilavik.sii_device_assistant;

/**
 * Interface Class
 */
public enum Interface{

    /** Bluetooth */
    BLUETOOTH(0),

    /** USB */
    USB(1),

    /** Network */
    TCP(2);


    /** Interface */
    private final int mInterfaceNumber;


    /**
     * Interface enum constructor
     * @param interfaceNumber Interface number
     */
    private Interface(int interfaceNumber){
        mInterfaceNumber = interfaceNumber;
    }


    /**
     * Get the interface number
     * @return Interface number
     */
    public int getInterface(){
        return mInterfaceNumber;
    }

}

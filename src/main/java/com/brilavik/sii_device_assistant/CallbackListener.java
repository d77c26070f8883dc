package com.brilavik.sii_device_assistant;

/**
 * Status callback interface (see DeviceManager.setCallbackListener)
 */
public interface CallbackListener {
    /**
     * Called when the printer's status changes.
     * @param status Status; Integer.MIN_VALUE when the printer has ended the link (power off)
     */
    public void onStatusChanged(int status);
}

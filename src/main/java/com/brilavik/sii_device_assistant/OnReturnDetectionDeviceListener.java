/*
 * Callback that the startDiscovery methods of DeviceManager hand to their search threads,
 * receiving device information as a DeviceItemInfo.
 */
package com.brilavik.sii_device_assistant;

import com.brilavik.sii_device_assistant.format.DeviceItemInfo;

/**
 * Device detection result callback interface
 */
public interface OnReturnDetectionDeviceListener {
    public void onReturnDetectionDeviceListener(DeviceItemInfo deviceItemInfo);
}

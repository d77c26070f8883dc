/*
 * Carries the static description of one printer model: its name, identifier arrays, the paths of
 * its setting definition files, the interfaces it supports with per-interface data tables, feature
 * flags, and a file version and size. It only stores the constructor arguments and hands them
 * back; arrays and the list are kept and returned by reference, so callers share them with this
 * object.
 */
package com.brilavik.siixutility.format.item.printer;

import java.util.ArrayList;

public class PrinterInfo {

    private String mPrinterModelName;
    /**
     * Model identifiers as an array, whereas each SupportInterfaceInfo carries a single model
     * byte.
     */
    private byte[] mModelId;
    private int[] mProductId;
    private byte[] mTypeId;

    /**
     * The four definition file paths are stored as given, with no check that they are set.
     */
    private String mFilePath_MemorySwitchSetting;
    private String mFilePath_BluetoothSetting;
    private String mFilePath_WirelessLanSetting;
    private String mFilePath_DisplaySetting;

    private ArrayList<SupportInterfaceInfo> mSupportInterfaceInfos;

    /**
     * These defaults only hold for the private constructor; the public one assigns every field.
     */
    private boolean mIsFactorySettingResponse = false;
    private boolean mMsBluetoothSetting = false;
    private boolean mIsBluetoothCommand = true;
    private boolean mIsWlanCommand = true;

    /**
     * Version is a plain int, while the size stays as raw bytes whose byte order is not fixed
     * here.
     */
    private int mFileVersion;
    private byte[] mFileSize;

    /**
     * Leaves references null and the flags at their field defaults.
     */
    private PrinterInfo() {
        // empty constructor
    }

    public PrinterInfo(String printerModelName,
                       byte[] modelId,
                       int[] productId,
                       byte[] typeId,
                       String filePath_MemorySwitchSetting,
                       String filePath_BluetoothSetting,
                       String filePath_WirelessLanSetting,
                       String filePath_DisplaySetting,
                       ArrayList<SupportInterfaceInfo> supportInterfaceInfos,
                       boolean isFactorySettingResponse,
                       boolean msBluetooth,
                       boolean isBluetoothCommand,
                       boolean isWlanCommand,
                       int fileVersion,
                       byte[] fileSize) {
        this.mPrinterModelName = printerModelName;
        this.mModelId = modelId;
        this.mProductId = productId;
        this.mTypeId = typeId;
        this.mFilePath_MemorySwitchSetting = filePath_MemorySwitchSetting;
        this.mFilePath_BluetoothSetting = filePath_BluetoothSetting;
        this.mFilePath_WirelessLanSetting = filePath_WirelessLanSetting;
        this.mFilePath_DisplaySetting = filePath_DisplaySetting;
        this.mSupportInterfaceInfos = supportInterfaceInfos;
        this.mIsFactorySettingResponse = isFactorySettingResponse;
        this.mMsBluetoothSetting = msBluetooth;
        this.mIsBluetoothCommand = isBluetoothCommand;
        this.mIsWlanCommand = isWlanCommand;
        this.mFileVersion = fileVersion;
        this.mFileSize = fileSize;
    }

    public String getPrinterModelName() {
        return mPrinterModelName;
    }

    public byte[] getModelId() {
        // Returns the stored array, not a copy.
        return mModelId;
    }

    public int[] getProductId() {
        return mProductId;
    }

    public byte[] getTypeId() {
        return mTypeId;
    }

    public String getFilePath_MemorySwitchSetting() {
        return mFilePath_MemorySwitchSetting;
    }

    public String getFilePath_BluetoothSetting() {
        return mFilePath_BluetoothSetting;
    }

    public String getFilePath_WirelessLanSetting() {
        return mFilePath_WirelessLanSetting;
    }

    public String getFilePath_DisplaySetting() {
        return mFilePath_DisplaySetting;
    }

    public ArrayList<SupportInterfaceInfo> getSupportInterfaceInfos() {
        // Returns the stored list itself, so changes through it alter this description.
        return mSupportInterfaceInfos;
    }

    public boolean isFactorySettingResponse() {
        return mIsFactorySettingResponse;
    }

    public boolean getMsBluetoothSetting() {
        return mMsBluetoothSetting;
    }

    public boolean isBluetoothCommand() {
        return mIsBluetoothCommand;
    }

    public boolean isWlanCommand() {
        return mIsWlanCommand;
    }

    public int getFileVersion() {
        return mFileVersion;
    }

    public byte[] getFileSize() {
        return mFileSize;
    }
}

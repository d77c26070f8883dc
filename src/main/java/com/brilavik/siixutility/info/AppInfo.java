/*
 * Holds process-wide state for the app as its Application object: the supported printers loaded
 * from appinfo.json, the selected printer's identity, device information for the printer and
 * display, and two SettingInfo tables. onCreate loads the list, clears the selection and tables
 * and starts a ProcessManager, once per instance thanks to shouldInitialize. onTerminate undoes
 * that unless mInitializeAppInfo was cleared, in which case it only re-arms the flag. Other code
 * reads and writes the public fields directly, and setSettingValue fills a table's per-entry
 * buffers from one flat byte array.
 */
package com.brilavik.siixutility.info;

import android.app.Application;

import com.fasterxml.jackson.databind.JsonNode;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.format.item.dip.SettingInfo;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.brilavik.siixutility.inside.file.JsonFile;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.ProcessManager;

import java.util.ArrayList;

public class AppInfo extends Application {

    // コンパレーションバッファ/カレントバッファ制御用
    public static final int ADD_TO_BOTH_BUFFERS = 0;
    /**
     * Mode values for setSettingValue; any other mode still slices the data but stores nothing.
     */
    public static final int ADD_TO_CUREENT_BUFFERS = 1;
    public static final int ADD_TO_COMPARISON_BUFFERS = 2;

    public String mDeviceInfo_Printer_Name;
    public String mDeviceInfo_Printer_Address;
    public String mDeviceInfo_Printer_MacAddress;
    public String mDeviceInfo_Printer_SerialNumber;
    public String mDeviceInfo_Printer_PrinterModel;
    public String mDeviceInfo_Printer_FWver;
    public byte mModelId_Display;
    public String mDeviceInfo_Display_Name;
    public String mDeviceInfo_Display_FWver;

    public ArrayList<PrinterInfo> mSupportPrinter = new ArrayList<PrinterInfo>();

    /**
     * Stays -1 while no printer is selected, the value selectedPrinterCancellation and onCreate
     * set.
     */
    public int mPrinterListNumber = -1;
    public boolean mIsPrinterSelected = false;
    /**
     * When false, the next onTerminate skips the whole reset and only sets this back to true.
     */
    public boolean mInitializeAppInfo = true;

    public Interface mInterface;
    public String mDeviceName;
    public String mAddress;
    public String mMacAddress;
    public byte mModelId;
    public byte mTypeId;
    public String mSerialNumber;
    public boolean mIsEdited;
    public boolean mIsColorSwitch;

    public ProcessManager mProcessManager;

    public DataTable mDataTable = DataTable.DATA_TABLE_NONE;

    public ArrayList<SettingInfo> mSettingTable;
    public ArrayList<SettingInfo> mFactorySettingTable;

    /**
     * Keeps onCreate from loading appinfo.json again, which would append duplicate entries to
     * mSupportPrinter; onTerminate sets it true again after a full reset.
     */
    private boolean shouldInitialize = true;

    public void selectedPrinterCancellation(){
        mPrinterListNumber = -1;
        mIsPrinterSelected = false;
        mInterface = null;
        mDeviceName = null;
        mAddress = null;
        mMacAddress = null;
        mSerialNumber = null;
        mModelId = 0x00;
        mTypeId = 0x00;
    }

    public void deletePrinterInformation(){
        mDeviceInfo_Printer_Name = null;
        mDeviceInfo_Printer_Address = null;
        mDeviceInfo_Printer_MacAddress = null;
        mDeviceInfo_Printer_SerialNumber = null;
        mDeviceInfo_Printer_PrinterModel = null;
        mDeviceInfo_Printer_FWver = null;
        mDeviceInfo_Display_Name = null;
        mDeviceInfo_Display_FWver = null;
    }

    /**
     * True only when the setting table exists and has at least one entry.
     */
    public boolean hasDataTable(){
        if(mSettingTable == null){
            return false;
        }
        else if(mSettingTable.size()<=0){
            return false;
        }
        return true;
    }

    /**
     * Cuts writeData into consecutive slices, one per entry, each as long as that entry's current
     * buffer; for example, entries of length 2 and 3 take bytes 0-1 and 2-4, and any bytes from
     * index 5 on are ignored. Null input, or input of one byte or fewer, returns false with
     * nothing changed; otherwise the method returns true. writeData must hold at least the summed
     * lengths, or System.arraycopy throws IndexOutOfBoundsException after earlier entries were
     * already updated.
     */
    public boolean setSettingValue(ArrayList<SettingInfo> settingTable, int mode, byte[] writeData){
        boolean addData = true;

        if(writeData == null){
            return false;
        }
        if(writeData.length<=1){
            return false;
        }

        int count = 0;
        int targetCount = settingTable.size();
        for (int i=0; i<targetCount; i++) {
            int length = settingTable.get(i).getDip_currentData().length;
            byte[] setData = new byte[length];
            System.arraycopy(writeData, count, setData, 0, length);
            switch (mode){
                case ADD_TO_BOTH_BUFFERS:
                    settingTable.get(i).setDip_currentData(setData);
                    settingTable.get(i).setDip_comparisonData(setData);
                    break;
                case ADD_TO_CUREENT_BUFFERS:
                    settingTable.get(i).setDip_currentData(setData);
                    break;
                case ADD_TO_COMPARISON_BUFFERS:
                    settingTable.get(i).setDip_comparisonData(setData);
                    break;
            }
            count += length;
        }
        return addData;
    }

    /**
     * Needs the lists that onCreate creates; before onCreate runs they are null.
     */
    public void deleteDataTable() {
        mSettingTable.clear();
        mFactorySettingTable.clear();
        mIsEdited = false;
        mIsColorSwitch = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (shouldInitialize) {
            JsonFile jsonFile = new JsonFile();
            JsonNode jsonNode = jsonFile.load(getBaseContext(), "appinfo.json");

            for (int i = 0; i < jsonNode.size(); ++i) {
                PrinterInfo printerInformation = jsonFile.getPrinterInfo(jsonNode, i);
                mSupportPrinter.add(printerInformation);
            }

            mPrinterListNumber = -1;
            selectedPrinterCancellation();

            deletePrinterInformation();

            mDataTable = DataTable.DATA_TABLE_NONE;
            mSettingTable = new ArrayList<SettingInfo>();
            mFactorySettingTable = new ArrayList<SettingInfo>();

            mProcessManager = new ProcessManager();
            // Started once here and stopped in onTerminate through stopThread.
            mProcessManager.start();

            shouldInitialize = false;
        }
    }

    @Override
    public void onTerminate() {

        if(mInitializeAppInfo) {
            mPrinterListNumber = -1;
            selectedPrinterCancellation();
            deletePrinterInformation();
            mDataTable = DataTable.DATA_TABLE_NONE;
            deleteDataTable();
            mProcessManager.stopThread();
            shouldInitialize = true;
        }else{
            mInitializeAppInfo = true;
        }
        super.onTerminate();
    }
}

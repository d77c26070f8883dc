package com.brilavik.sii_device_assistant;

import android.content.Context;
import android.util.Log;

import com.brilavik.android_assistant.StorageManager;
import com.brilavik.java_assistant.ByteManager;
import com.brilavik.java_assistant.FileManager;
import com.brilavik.java_assistant.TimeManager;
import com.brilavik.sdk.thermalprinter.PrinterException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;

abstract class DeviceManager {

    /** No error */
    protected final int NO_ERROR = 0;

    /** Already connected to printer */
    protected final int ERROR_ALREADY_CONNECTED = -11;

    /** Printer manager class */
    protected com.brilavik.sdk.thermalprinter.PrinterManager mPrinterManager = null;

    private int mProductId = 0;

    private String mAddress = "";

    /** Error code */
    protected Object mLock_ErrorCode = new Object();
    protected int mErrorCode = NO_ERROR;



    /** Synchronization object of Bluetooth device discovery */
    private final Object mDiscoverySync_Bluetooth = new Object();

    /** Bluetooth device discovery thread */
    private BluetoothDeviceSearch mBluetoothDeviceSearchThread = null;

    /** Synchronization object of USB device discovery */
    protected final Object mDiscoverySync_USB = new Object();

    /** USB device discovery thread */
    private UsbDeviceSearch mUsbDeviceSearchThread = null;

    /** Synchronization object of Wireless LAN device search */
    protected final Object mDiscoveryPSync_TCP = new Object();

    /** Wireless LAN device discovery thread */
    private WlanDeviceSearch mWlanDeviceSearchThread = null;



    /**
     * Return the last error code
     * @return Error status
     */
    public int getErrorCode(){
        synchronized (mLock_ErrorCode) {
            return mErrorCode;
        }
    }

    /**
     * Set send timeout
     * @param timeout Time-out period (ms)
     */
    public void setSendTimeout(int timeout) {
        mPrinterManager.setSendTimeout(timeout);
    }

    /**
     * Set receive timeout
     * @param timeout Time-out period (ms)
     */
    public void setReceiveTimeout(int timeout) {
        mPrinterManager.setReceiveTimeout(timeout);
    }

    /**
     * Acquisition printer model information
      * @return Printer model information
     */
    public int getDeviceModel(){
        return mPrinterManager.getPrinterModel();
    }

    /**
     * Interface Information
     * @return Interface type
     */
    public int getPortType(){
        return mPrinterManager.getPortType();
    }

    public DeviceType DeviceIdentification(int product_id){
        DeviceType type = DeviceType.DEVICE_TYPE_PRINTER;
        for (ProductId productId: ProductId.values()) {
            if(productId.getProductId() == product_id){
                type = productId.getDeviceIdentification();
            }
        }
        return type;
    }

    /**
     * Printer connection information acquisition
     * @return Printer connection information
     */
    public boolean isConnect(){
        return mPrinterManager.isConnect();
    }

    /**
     * Set up to prevent reconnection
      * @param reconnect If set to true, reconnection will not occur after that.
     *
     * True: Disable reconnect function
     * False: Enable reconnect function
     */
    public void ReconnectFunction(boolean reconnect){
        mPrinterManager.setNoReconnection(reconnect);
    }



    /**
     * Opening an interface connection
     * @param product_id Product Id
     * @param address MAC address, IP address
     * @return Connection result
     */
    public boolean open(int product_id, String address) {
        try {
            mProductId = product_id;
            mAddress = address;
            mPrinterManager.openConnection(product_id, address);
            return true;

        } catch (PrinterException e) {
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }
            if (mErrorCode == ERROR_ALREADY_CONNECTED)
                return true;

            return false;
        }
    }

    /**
     * Disconnection process
      * @return disconnect result
     *
     * true: disconnect successfully was performed
     * false: disconnect processing failed. Refer to getErrorCode for Error Code
     */
    public boolean disconnect() {

        try {
            mPrinterManager.disconnect();
            return true;
        } catch (PrinterException e) {
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }

            return false;
        }
    }



    /**
             * Process of sending data information to be printed using API
      * @param binary byte information
      * @return Printing result
             *
             * True: Printing was successful
             * False: Print processing failed. Refer to the Error Code.
     */
    public boolean sendBinary(byte[] binary){
        try{
            mPrinterManager.sendBinary(binary);
            return true;
        } catch (PrinterException e){
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }

            return false;
        }
    }



    /**
     * Reset Read's Data read pointer
     *
     * Data up to this point are not read after the read process
     */
    public void updateReadPointer() {
        try {
            mPrinterManager.read();
        } catch (PrinterException e) {
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }
        }
    }

    /**
     * Read data acquisition process
      * @return byte data. Return null if the reading process failed. Refer to the Error Code.
     */
    public byte[] getReadData() {
        try {
            return mPrinterManager.read();
        } catch (PrinterException e) {
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }

            return null;
        }
    }

    /**
     * Outputs data using this method and can read arbitrary data
     * @param binary (byte [] type) Byte information that you want to output.
     * @param startOfCoding (Byte type) The start byte information of arbitrary data to be written.
     * @param endOfCoding (Byte type) The end of the byte information of the written arbitrary data.
     * @return Read data. If it is not possible to read due to an error etc., NULL is returned. Please refer to the return information of getErrorCode method.
     */

    public byte[] writeAndWaitResponse(byte[] binary, byte startOfCoding, byte endOfCoding){
        try {
            return mPrinterManager.writeAndWaitResponse(binary, startOfCoding, endOfCoding);
        } catch (PrinterException e) {
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }

            return null;
        }

    }

    public byte[] writeAndWaitResponse(byte[] binary, byte startOfCoding, byte endOfCoding, boolean lengthInformation) {
        // Update the Read Pointer in advance
        updateReadPointer();

        // Send data; a failed send keeps its own error code
        if (!sendBinary(binary)) {
            return null;
        }

        // Byte processing class
        ByteManager byteManager = new ByteManager();

        // Time processing class
        TimeManager timeManager = new TimeManager();

        // Save current hour
        Date nowTime = timeManager.getDate();

        // Timeout time
        int timeout = mPrinterManager.getReceiveTimeout();

        // End judging flag
        boolean endFlag = false;

        // Temporary save buffer
        byte[] response = null;

        // Flag used to determine whether the header has been read correctly
        boolean checkHeader = false;

        // Flag to judge whether the header + command has been read correctly
        boolean checkHeaderAndCommand = false;

        // Judgment flag used to judge whether data length information has been read correctly
        boolean checkDataLength = false;

        // Flag to judge whether the data length ID has been read correctly
        boolean checkDataLengthFig = false;

        // Flag changeover flag used when the response is long response from Response to EOT
        boolean changeResponse = false;

        while (!endFlag) {

            // Obtaining difference time (elapsed time since the previous transmission)
            timeManager.acquireDifferenceTime(nowTime, timeManager.getDate());

            if(timeout < timeManager.acquireDifferenceTime(nowTime, timeManager.getDate())){
                synchronized (mLock_ErrorCode) {
                    // Receive timeout
                    mErrorCode = -201;
                }
                response = null;
                break;
            }

            // Read data acquisition
            byte[] readData = getReadData();

            if(readData != null) {
                // Confirmation and sorting of data received by character
                for (int i = 0; i < readData.length; i++) {
                    // Check the header first
                    if (!checkHeader && readData[i] == (byte) 0x10) {
                        checkHeader = true;
                    } else if (checkHeader && !checkHeaderAndCommand && readData[i] == startOfCoding) {
                        if (response == null){
                            response = new byte[0];
                            response = byteManager.byteArrayAppend(response, readData[i]);
                            checkHeaderAndCommand = true;
                            continue;
                        }else{
                            checkHeaderAndCommand = true;
                        }
                    }

                    if (checkHeader && checkHeaderAndCommand && !checkDataLength) {
                        if (lengthInformation){
                            if (readData[i] == (byte) 0xee){
                                checkDataLength = true;
                                changeResponse = true;
                                continue;
                            } else if (readData[i] == (byte) 0xef){
                                checkDataLength = true;
                                changeResponse = false;
                                continue;
                            }
                        }else {
                            // If data length ID information is not included in a response there must be a byte that should be a data length ID information
                            checkDataLength = true;
                            changeResponse = false;
                        }
                    }

                    if (checkHeader && checkHeaderAndCommand && checkDataLength && !checkDataLengthFig) {
                        if (lengthInformation){
                            if (readData[i] == (byte) 0xff){
                                checkDataLengthFig = true;
                                continue;
                            }
                        }else {
                            // If the number of data length information are not included in the response must be a number in the data length ID that should be the byte
                            checkDataLengthFig = true;
                        }
                    }

                    // Data length processing
                    if (checkHeader && checkHeaderAndCommand && checkDataLength && checkDataLengthFig) {
                        // For determining whether the data length information is an adjacent byte, a known byte is determined
                        if (byteManager.bit_AND(readData[i], (byte) 0xf0) == (byte) 0xa0)
                            continue;

                        // Byte at the end of the command
                        if (readData[i] == endOfCoding) {
                            if (!changeResponse) {
                                // Since it is the end byte, add to end and end the process.
                                response = byteManager.byteArrayAppend(response, readData[i]);
                                endFlag = true;
                                break;
                            } else {
                                // Since data length ID information is included in the Response at the time of long change, the judgment flag is reset to retry Response
                                checkHeader = false;
                                checkHeaderAndCommand = false;
                                checkDataLength = false;
                                checkDataLengthFig = false;
                            }
                        } else {
                            response = byteManager.byteArrayAppend(response, readData[i]);
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Outputs data using this method and can read arbitrary data (it corresponds to the case where the response returned is variable)
     * @param binary (byte [] type) Byte information that you want to output.
     * @param startOfCoding Start byte information that can be judged in advance (plural)
     * @param endOfCoding End byte information that can be judged in advance (plural)
     * @return Read data. If it is not possible to read due to an error etc., NULL is returned. Please refer to the return information of getErrorCode method.
     *
     * Notes
     * From the first byte of endOfCoding, it checks if it matches the returned data.
     * The end of the procedure can be made when the final byte of endOfCoding matches.
     */
    public byte[] writeAndWaitResponse(byte[] binary, byte[] startOfCoding, byte[] endOfCoding) {

        // Update the Read Pointer in advance
        updateReadPointer();

        // Send data; a failed send keeps its own error code
        if (!sendBinary(binary)) {
            return null;
        }

        // Byte processing class
        ByteManager byteManager = new ByteManager();

        // Time processing class
        TimeManager timeManager = new TimeManager();

        // Save current hour
        Date nowTime = timeManager.getDate();

        // Timeout time
        int timeout = mPrinterManager.getReceiveTimeout();

        // End judging flag
        boolean endFlag = false;

        // Temporary save buffer
        byte[] response = null;

        // Flag used to determine whether the header has been read correctly
        boolean checkHeader = false;

        // Flag to judge whether the body has been read correctly
        boolean checkResponse = false;

        // Header count
        int headerCount = 0;

        // Response (variable) count
        int responseCount = 0;



        while (!endFlag) {

            // Obtaining difference time (elapsed time since the previous transmission)
            timeManager.acquireDifferenceTime(nowTime, timeManager.getDate());

            if(timeout < timeManager.acquireDifferenceTime(nowTime, timeManager.getDate())){
                synchronized (mLock_ErrorCode) {
                    // Receive timeout
                    mErrorCode = -201;
                }
                response = null;
                break;
            }

            // Read data acquisition
            byte[] readData = getReadData();

            if(readData != null) {

                /// * Debug process * //////////////////////////

                Log.i("APP_READ_DATA", String.valueOf(readData.length));

                FileManager fileManager = new FileManager();
                fileManager.createFile(StorageManager.getExternalStorageDirectoryPath() + "/apk", "4201.bin");
                fileManager.write(StorageManager.getExternalStorageDirectoryPath() + "/apk", "4201.bin", readData, true);

                ////////////////////////////////////////
            }

            if(readData != null) {

                // Confirmation and sorting of data received by character
                for (int i = 0; i < readData.length; i++) {
                    // Check the header first
                    if (!checkHeader) {
                        if (readData[i] == startOfCoding[headerCount]) {
                            headerCount = headerCount + 1;

                            if(headerCount == startOfCoding.length){
                                checkHeader = true;
                            }
                        } else {
                            // In case of the case where the end and the top are adjacent
                            if (byteManager.bit_AND(readData[i], (byte) 0xf0) == (byte) 0xA0){
                                continue;
                            }

                            if(headerCount != 0) {
                                i = i - 1;
                                headerCount = 0;
                            }
                        }

                    } else if (checkHeader && !checkResponse) {
                        // When the end and the top are adjacent
                        if (byteManager.bit_AND(readData[i], (byte) 0xf0) == (byte) 0xA0) {
                            continue;
                        }else if (readData[i] != endOfCoding[responseCount]) {
                            if(response == null) {
                                response = new byte[0];
                            }
                            response = byteManager.byteArrayAppend(response, readData[i]);
                        } else {
                            responseCount = responseCount + 1;

                            if(endOfCoding.length == 1){
                                checkResponse =true;
                            }else {
                                checkResponse = true;
                                continue;
                            }
                        }

                    }

                    if(checkHeader && checkResponse){
                        if(endOfCoding.length == 1){
                            endFlag = true;
                            break;
                        }else {
                            if(readData[i] == endOfCoding[responseCount]){
                                responseCount = responseCount + 1;

                                if(responseCount == endOfCoding.length){
                                    endFlag = true;
                                    break;
                                }
                            } else {
                                if (byteManager.bit_AND(readData[i], (byte) 0xf0) == (byte) 0xA0) {
                                    continue;
                                }else if (readData[i] != endOfCoding[responseCount]) {
                                    if (response == null) {
                                        response = new byte[0];
                                    }

                                    for (int headerLoop = 0; headerLoop < responseCount; headerLoop++) {
                                        response = byteManager.byteArrayAppend(response, endOfCoding[headerLoop]);
                                    }

                                    i = i - 1;
                                    checkResponse = false;
                                    responseCount = 0;
                                }
                            }
                        }
                    }
                }
            }
        }

        return response;
    }


    /**
     * Get user area capacity
     * @param product Product id
     * @return User area capacity
     */
    public int getUserAreaCapacity(ProductId product) {
        // Initialization of byte data sent
        byte[] sendByte = null;

        // Byte processing class
        ByteManager byteManager = new ByteManager();

        // command identification
        CommandIdentifier identification = null;

        // Initialize receive byte data
        byte[] receiveByte = null;

        switch (product.getDeviceIdentification()) {
            case DEVICE_TYPE_DISPLAY:
                identification = CommandIdentifier.IDENTIFIER_DISPLAY_HEX;
                // Create data to send
                sendByte = byteManager.byteArrayAppend(new byte[][]{DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                        {0x04,0x00,0x00,0x00},
                        DisplayCommand.COMMAND_DISPLAY_REMAINING_CAPACITY_RESPONSE.getDisplayCommand()});

                receiveByte = writeAndWaitResponse(sendByte, identification.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0], false);
                break;
        }

        if (receiveByte != null) {
            byte[] capacity = responseAnalysis(identification, receiveByte);
            return ByteBuffer.wrap(new byte[]{capacity[3], capacity[2], capacity[1], capacity[0]}).getInt();
        } else {
            return -1;
        }
    }

    /**
     * Analysis response
     *
     * @param identifier Response character type
     * @param receiveByte receive data
     *
     * @return response after analysis
     */
    public byte[] responseAnalysis(CommandIdentifier identifier, byte[] receiveByte) {
        // Response after analysis
        byte[] readByte = null;

        // Byte processing class
        ByteManager byteManager = new ByteManager();

        if (receiveByte != null && receiveByte.length > 0) {
            switch (identifier) {
                case IDENTIFIER_CHAR:
                case IDENTIFIER_DISPLAY_CHAR:
                    if (receiveByte[0] == CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0]
                            || (receiveByte[0] == CommandIdentifier.IDENTIFIER_DISPLAY_CHAR.getIdentifier()[0] && receiveByte[receiveByte.length - 1] == CommandIdentifier.IDENTIFIER_END.getIdentifier()[0])) {
                        readByte = new byte[receiveByte.length - 2];
                        System.arraycopy(receiveByte, 1, readByte, 0, receiveByte.length - 2);
                    } else {
                        readByte = null;
                    }
                    break;
                case IDENTIFIER_HEX:
                case IDENTIFIER_DISPLAY_HEX:
                    if (receiveByte[0] == CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0]
                            || (receiveByte[0] == CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0] && receiveByte[receiveByte.length - 1] == CommandIdentifier.IDENTIFIER_END.getIdentifier()[0])) {
                        readByte = new byte[receiveByte.length - 2];
                        System.arraycopy(receiveByte, 1, readByte, 0, receiveByte.length - 2);

                        // Temporary storage
                        ArrayList<Byte> AndTemp = new ArrayList<>();
                        ArrayList<Byte> OrTemp = new ArrayList<>();

                        for (int i = 0; i < readByte.length; i++) {
                            // Save temporary data
                            byte temp = readByte[i];

                            // Judge downbyte
                            byte downByte = byteManager.bit_AND(temp, (byte) 0xF0);

                            // Downbyte
                            if (downByte == (byte) 0xE0) {
                                temp = byteManager.bit_AND(temp, (byte) 0x0F);
                                AndTemp.add(temp);
                            }

                            // Up byte
                            if (downByte == (byte) 0xF0) {
                                temp = byteManager.bit_AND(temp, (byte) 0x0F);
                                OrTemp.add(byteManager.bit_LeftShift(temp, 4));
                            }
                        }

                        readByte = new byte[AndTemp.size()];

                        for (int i = 0; i < AndTemp.size(); i++) {
                            readByte[i] = byteManager.bit_OR(AndTemp.get(i), OrTemp.get(i));
                        }
                    } else {
                        readByte = null;
                    }
                    break;
                case IDENTIFIER_RESPONSE:
                    // Returned as received
                    readByte = receiveByte;
                    break;
                case IDENTIFIER_DISPLAY_RESPONSE:
                    return new byte[]{receiveByte[1]};
                default:
                    readByte = null;
                    break;
            }
        } else {
            readByte = null;
        }

        return readByte;
    }



    /**
     * Function to set Context. (To set for USB communication)
     * @param context context
     * @return result
     *
     * True: Completed successfully
     * False: failure
     */
    public boolean setContext(Context context){
        try {
            mPrinterManager.setContext(context);

            return true;
        } catch (PrinterException e) {
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }

            return false;
        }

    }

    /**
     * Execution of Reset / Restart functionality
     * After the reset, the connection is reopened.
     * @return result
     *
     * True: Completed successfully
     * False: failure
     */
    public boolean reset() {
        try {
            mPrinterManager.resetPrinter(false);

            Thread.sleep(1000);

            for (int count = 0; count < 2; count++) {
                if (open(mProductId, mAddress)) {
                    break;
                }
                if (count == 1) {
                    return false;
                }
            }
            return true;
        } catch (PrinterException e) {
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }

            return false;
        } catch (InterruptedException ie){
            ie.printStackTrace();

            return false;
        }
    }



    /**
     * Set the callback listener
     * This method is used for call back listener for acquiring detailed information of Status response. Use this if necessary.
     * @param callbackListener Call Back Listener class
     * @return result
     *
     * True: Completed successfully
     * False: failure
     */
    public boolean setCallbackListener(CallbackListener callbackListener){
        try {
            StatusCallback statusCallback = new StatusCallback(callbackListener);
            mPrinterManager.setCallbackFunctionListener(statusCallback);

            return true;
        } catch (PrinterException e) {
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }

            return false;
        }
    }

    /**
     * Deletion method callback listener information
     * This method is used to delete the Call Back Listener.
     * @return result
     *
     * True: Completed successfully
     * False: failure
     */
    public boolean deleteCallbackListener(){
        try {
            mPrinterManager.setCallbackFunctionListener(null);

            return true;
        } catch (PrinterException e) {
            e.printStackTrace();

            synchronized (mLock_ErrorCode) {
                mErrorCode = e.getErrorCode();
            }

            return false;
        }
    }

    /**
     * Start discovery of devices connected with Bluetooth connection method
     * @param context Context
     * @param onReturnDetectionDeviceListener Device Return information callback
     */
    public void startDiscovery_Bluetooth(Context context, OnReturnDetectionDeviceListener onReturnDetectionDeviceListener) {
        // Synchronous processing
        synchronized (mDiscoverySync_Bluetooth) {
            // Searching for devices connected by Bluetooth connection
            if (mBluetoothDeviceSearchThread == null) {
                mBluetoothDeviceSearchThread = new BluetoothDeviceSearch(context, onReturnDetectionDeviceListener);
                mBluetoothDeviceSearchThread.start();
            }
        }
    }

    /**
     * Discovery stop of devices connected by Bluetooth connection method
     */
    public void cancelDiscovery_Bluetooth() {
        // Synchronous processing
        synchronized (mDiscoverySync_Bluetooth) {
            // Searching for devices connected by Bluetooth connection
            if (mBluetoothDeviceSearchThread != null) {
                mBluetoothDeviceSearchThread.stopThread();

                while (!mBluetoothDeviceSearchThread.isComplete()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }

                mBluetoothDeviceSearchThread = null;
            }
        }
    }


    /**
     * Start discovery of devices connected by USB connection method
     * @param context Context
     * @param onReturnDetectionDeviceListener Device Return information callback
     */
    public void startDiscovery_USB(Context context, OnReturnDetectionDeviceListener onReturnDetectionDeviceListener) {
        // Synchronous processing
        synchronized (mDiscoverySync_USB) {
            // Searching for devices connected by USB connection
            if (mUsbDeviceSearchThread == null) {
                mUsbDeviceSearchThread = new UsbDeviceSearch(context, onReturnDetectionDeviceListener);
                mUsbDeviceSearchThread.start();
            }
        }
    }

    /**
     * Discovery stop of devices connected by USB connection method
     */
    public void cancelDiscovery_USB() {
        // Synchronous processing
        synchronized (mDiscoverySync_USB) {
            // Searching for devices connected by USB connection
            if (mUsbDeviceSearchThread != null) {
                mUsbDeviceSearchThread.stopThread();

                while (!mUsbDeviceSearchThread.isComplete()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }

                mUsbDeviceSearchThread = null;
            }
        }
    }

    /**
     * Start discovery of devices connected by wireless LAN method
     * @param context Context
     * @param onReturnDetectionDeviceListener Device Return information callback
     */
    public void startDiscovery_TCP(Context context, OnReturnDetectionDeviceListener onReturnDetectionDeviceListener) {
        synchronized (mDiscoveryPSync_TCP) {
            if (mWlanDeviceSearchThread == null) {
                mWlanDeviceSearchThread = new WlanDeviceSearch(context,onReturnDetectionDeviceListener);
                mWlanDeviceSearchThread.start();
            }
        }
    }

    /**
     * Discovery stop of devices connected by wireless LAN method
     */
    public void cancelDiscovery_TCP() {
        synchronized (mDiscoveryPSync_TCP) {
            if (mWlanDeviceSearchThread != null) {
                mWlanDeviceSearchThread.stopThread();

                while (!mWlanDeviceSearchThread.isComplete()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }

                mWlanDeviceSearchThread = null;
            }
        }
    }



    // ------------------
    // abstract method
    // ------------------

    /**
     * Printer connection process
     * @param product_id Product Id
     * @param address MAC address, IP address
     * @return Connection result
     *
     * True: Successfully it is in a connected state
     * False: Connection processing failed
     */
    public abstract boolean connect(int product_id, String address);

}

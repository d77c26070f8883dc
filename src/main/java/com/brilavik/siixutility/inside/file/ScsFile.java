/*
 * Validates and decodes a fixed-size settings file, and builds printer setting commands from a
 * settings table. hasFileData is reached through load. It reads the file, checks its exact length,
 * and pulls the model, file-size, interface and type fields from the header that follows the start
 * command. It then matches those fields step by step against the supported printers in AppInfo,
 * and each step runs only while the error code is still NO_ERROR. The printer index found by the
 * model check is reused by the type, size and data-table checks. getSettingValue and
 * createSettingData instead walk AppInfo's setting table, with subclasses supplying per-DIP bytes
 * through getDipData.
 */
package com.brilavik.siixutility.inside.file;

import com.brilavik.java_assistant.ByteManager;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.siixutility.format.item.dip.DipId;
import com.brilavik.siixutility.format.item.dip.DipInfo;
import com.brilavik.siixutility.format.item.dip.SettingInfo;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.brilavik.siixutility.format.item.printer.SupportInterfaceInfo;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.container.ContainerForFileInfo;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.ErrorCode;

import java.util.ArrayList;

/**
 * Subclasses must implement getDipData, which getSettingValue calls once for each DIP ID in the
 * setting table.
 */
abstract class ScsFile extends BaseFile {

    private final String EXTENSION_CHARACTER = ".scs";

    /**
     * Shared helper for the bit masking in getModelId and for the array joining in getSettingValue
     * and createSettingData.
     */
    protected ByteManager mByteManager = new ByteManager();

    ScsFile() {
    }

    @Override
    protected ContainerForFileInfo hasFileData(final AppInfo appInfo, final String filePath) {
        // Stays -1 unless a supported printer's model ID list matches; the type, size and table
        // steps index mSupportPrinter with it only after that match succeeded.
        int printerNo = -1;
        // Keeps this default only when decoding stops before the header is read, and then the
        // error container never carries it.
        byte fileFormatId = 1;
        ErrorCode errorCode = ErrorCode.NO_ERROR;

        // 想定情報
        byte[] modelId = new byte[4];                                                // モデルID
        byte[] filesize = new byte[4];                                               // ファイルサイズ
        byte[] assoc_ModelId = new byte[4];                                          // プリンタモデルID
        byte[] assoc_TypeId = new byte[4];                                           // タイプID
        byte[] assoc_interface_Id = new byte[1];                                     // インターフェースID

        byte assoc_modelId = 0;                 // モデルID
        byte assoc_typeId = 0;                  // タイプID
        Interface interfaceId = Interface.BLUETOOTH;     // インターフェースタイプ

        DataTable dataTable = null;

        // Expected exact file length: the start and end command lengths, the five header fields
        // (4+4+4+4+1 bytes) and two fixed extra byte counts.
        int filesize_int = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length +
                modelId.length + filesize.length + assoc_ModelId.length + assoc_TypeId.length +
                assoc_interface_Id.length + 11 +
                PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand().length + 359;

        // ファイルデータ取得
        byte[] fileData = read(filePath, filesize_int);
        int fileDataSize = fileData.length;

        if (errorCode == ErrorCode.NO_ERROR) {
            // A file one byte shorter or longer than the expected total is rejected here, before
            // any header offset is used.
            if (fileDataSize != filesize_int) {
                errorCode = ErrorCode.INVALID_FILE;
            }
        }

        if (errorCode == ErrorCode.NO_ERROR) {
            // データ取得
            // モデルID取得
            System.arraycopy(fileData, PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length, modelId, 0, modelId.length);
            // Header fields are read in this order after the start command: 4-byte model ID,
            // 4-byte file size, 4-byte printer model ID, 1-byte interface, 4-byte type ID; each
            // offset is the sum of the earlier field lengths.
            fileFormatId = getModelId(modelId);

            // ファイルサイズ取得
            System.arraycopy(fileData, PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length + modelId.length, filesize, 0, filesize.length);

            // プリンタモデルID取得
            System.arraycopy(fileData, PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length + modelId.length + filesize.length, assoc_ModelId, 0, assoc_ModelId.length);
            assoc_modelId = getModelId(assoc_ModelId);

            // インターフェース取得
            System.arraycopy(fileData,
                    PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length + modelId.length + filesize.length + assoc_ModelId.length,
                    assoc_interface_Id, 0, assoc_interface_Id.length);
            // Interface byte values other than 0, 1 and 2 match no case, so interfaceId keeps its
            // BLUETOOTH default.
            switch (assoc_interface_Id[0]) {
                case 0:
                    interfaceId = Interface.BLUETOOTH;
                    break;
                case 1:
                    interfaceId = Interface.TCP;
                    break;
                case 2:
                    interfaceId = Interface.USB;
                    break;
            }

            // タイプID取得
            System.arraycopy(fileData,
                    PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length + modelId.length + filesize.length + assoc_ModelId.length + assoc_interface_Id.length,
                    assoc_TypeId, 0, assoc_TypeId.length);
            assoc_typeId = getModelId(assoc_TypeId);

            // モデルID 0x21 でタイプIDが 0 の場合はタイプID 0x30 とする
            if (assoc_modelId == 0x21 && assoc_typeId == 0) {
                // The substitution happens before the type-ID and table checks, so 0x30 is the
                // value matched against the printer's type list and the interface table.
                assoc_typeId = 0x30;
            }
        }

        //　モデルID判定
        if (errorCode == ErrorCode.NO_ERROR) {
            boolean errFlag = true;
            // Starts pessimistic: if no printer lists the model ID, the error stays
            // UNSUPPORTED_PRINTER_FILE and every later step is skipped.
            errorCode = ErrorCode.UNSUPPORTED_PRINTER_FILE;

            ArrayList<PrinterInfo> printerInfoArray = appInfo.mSupportPrinter;

            // 対応プリンタ数
            for (int i = 0; i < printerInfoArray.size(); i++) {
                PrinterInfo printerInfo = printerInfoArray.get(i);

                // モデルIDリスト数
                for (int k = 0; k < printerInfo.getModelId().length; k++) {
                    // The first printer whose model ID list contains the value wins; errFlag then
                    // breaks the outer loop as well, so later printers are not examined.
                    if (assoc_modelId == printerInfo.getModelId()[k]) {
                        printerNo = i;
                        errFlag = false;
                        errorCode = ErrorCode.NO_ERROR;
                        break;
                    }
                }

                if (!errFlag) {
                    break;
                }
            }
        }

        //　タイプID判定
        if (errorCode == ErrorCode.NO_ERROR) {
            PrinterInfo printerInfo = appInfo.mSupportPrinter.get(printerNo);
            // The type ID must appear in the matched printer's type list; an empty list leaves the
            // file unsupported.
            errorCode = ErrorCode.UNSUPPORTED_PRINTER_FILE;

            // タイプIDリスト数
            for (int i = 0; i < printerInfo.getTypeId().length; i++) {
                if (assoc_typeId == printerInfo.getTypeId()[i]) {
                    errorCode = ErrorCode.NO_ERROR;
                    break;
                }
            }
        }

        //　ファイルサイズが正しいか比較
        if (errorCode == ErrorCode.NO_ERROR) {
            PrinterInfo printerInfo = appInfo.mSupportPrinter.get(printerNo);

            // Only as many header size bytes are compared as the printer's stored size array
            // holds; any differing byte marks the file invalid.
            byte[] fileSize = printerInfo.getFileSize();
            for (int i = 0; i < fileSize.length; i++) {
                if (filesize[i] != printerInfo.getFileSize()[i]) {
                    errorCode = ErrorCode.INVALID_FILE;
                    break;
                }
            }
        }

        // テーブル取得
        if (errorCode == ErrorCode.NO_ERROR) {
            // A data table is accepted only when one entry matches the interface, model ID and
            // type ID together; otherwise the file counts as invalid even though the earlier
            // checks passed.
            errorCode = ErrorCode.INVALID_FILE;

            ArrayList<SupportInterfaceInfo> supportInterfaceInfos = appInfo.mSupportPrinter.get(printerNo).getSupportInterfaceInfos();

            for (int i = 0; i < supportInterfaceInfos.size(); i++) {
                SupportInterfaceInfo supportInterfaceInfo = supportInterfaceInfos.get(i);

                if (supportInterfaceInfo.getInterface() == interfaceId) {
                    if (supportInterfaceInfo.getModelId() == assoc_modelId) {
                        if (supportInterfaceInfo.getTypeId() == assoc_typeId) {
                            dataTable = supportInterfaceInfo.getDataTable();

                            errorCode = ErrorCode.NO_ERROR;
                            break;
                        }
                    }

                }
            }
        }

        ContainerForFileInfo containerForFileInfo;

        // On success the container carries the raw file bytes and every decoded value; on any
        // failure it carries only the error code.
        if (errorCode == ErrorCode.NO_ERROR) {
            containerForFileInfo = new ContainerForFileInfo(errorCode,      // エラーコード
                    filePath,                                 // 読み込みファイルパス
                    fileData,                                  // 読み込みファイルデータ
                    fileDataSize,                              // 読み込みファイルデータサイズ
                    FileType.FILE_TYPE_SCS,                    // ファイルタイプ
                    fileFormatId,                              // ファイルフォーマットタイプ
                    dataTable,                                 // テーブル ※なければnull
                    printerNo,                                  // プリンタNo
                    assoc_modelId,                               // モデルID
                    assoc_typeId); // タイプID
        } else {
            containerForFileInfo = new ContainerForFileInfo(errorCode);      // エラーコード
        }

        return containerForFileInfo;
    }

    /**
     * ファイル数値情報
     *
     * @param settingValue 設定値
     * @param dipId        dip ID
     * @return ファイル数値情報
     */
    protected abstract byte[] getDipData(byte[] settingValue, DipId dipId);

    /**
     * 設定一覧値取得
     *
     * @param appInfo      　アプリ情報
     * @param settingValue 　設定値
     * @return 設定値
     */
    @Override
    public byte[] getSettingValue(AppInfo appInfo, byte[] settingValue) {
        // Returned unchanged, so the result is null when the input is not exactly 390 bytes or
        // when the setting table yields no DIP IDs.
        byte[] setByteArray = null;

        if (settingValue.length == 390) {
            ArrayList<DipId> dipIdList = new ArrayList<>();
            ArrayList<SettingInfo> settingInfoList = appInfo.mSettingTable;

            // DIP IDs are gathered in setting-table order, and the result is each ID's getDipData
            // bytes joined in that order.
            for (int i = 0; i < settingInfoList.size(); i++) {
                // Every item of every setting group contributes its DIP ID, so an ID listed twice
                // produces its bytes twice in the result.
                SettingInfo settingInfo = settingInfoList.get(i);

                for (int k = 0; k < settingInfo.getItems().size(); k++) {
                    DipInfo dipInfo = appInfo.mSettingTable.get(i).getItems().get(k);
                    dipIdList.add(dipInfo.getDipId());
                }
            }

            for (int i = 0; i < dipIdList.size(); i++) {
                byte[] dipData = getDipData(settingValue, dipIdList.get(i));

                // The first chunk goes through the single-argument append so that setByteArray is
                // never passed while still null.
                if (i == 0) {
                    setByteArray = mByteManager.byteArrayAppend(dipData);
                } else {
                    setByteArray = mByteManager.byteArrayAppend(setByteArray, dipData);
                }
            }
        }

        return setByteArray;
    }

    /**
     * ファイル読み込み
     *
     * @param appInfo  アプリ情報
     * @param filePath ファイルパス
     * @return 読み込みファイル情報
     */
    @Override
    public ContainerForFileInfo load(AppInfo appInfo, String filePath) {
        // Loading is exactly the validation in hasFileData; no other state is read or changed.
        return hasFileData(appInfo, filePath);
    }

    /**
     * モデルID取得
     *
     * @param modelId モデルID
     * @return モデルID
     */
    protected byte getModelId(byte[] modelId) {
        // Builds one byte from the low nibbles of bytes 2 and 3 using the ByteManager helpers:
        // byte 2's nibble becomes the high half and byte 3's the low half. For example, 0x32 and
        // 0x31 give 0x21. Bytes 0 and 1 are ignored.
        byte modelIdData = (byte) 0;

        try {
            byte temp_modelId = mByteManager.bit_AND(modelId[2], (byte) 0x0F);
            temp_modelId = mByteManager.bit_LeftShift(temp_modelId, 4);
            modelIdData = mByteManager.bit_AND(modelId[3], (byte) 0x0F);
            modelIdData = mByteManager.bit_OR(temp_modelId, modelIdData);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            modelIdData = (byte) 0;
        }

        return modelIdData;
    }

    /**
     * 設定データ作成
     *
     * @param appInfo        アプリ情報
     * @param interfaceId    インターフェースID
     * @param dipId          dip ID(設定種類用)
     * @param settingCommand コマンドに設定値を付属する
     * @param interfaceData  インターフェースデータを付属する
     * @return 設定データ
     */
    protected byte[] createSettingData(AppInfo appInfo, Interface interfaceId, DipId dipId, boolean settingCommand, boolean interfaceData) {
        // Placeholders returned as zeros when settingCommand is false or the DIP ID is not in the
        // setting table; commandData also stays zero for interfaces other than BLUETOOTH and TCP.
        byte[] commandData = {0, 0, 0, 0, 0, 0};
        byte[] settingData = {0, 0};
        byte[] parameterData = {0x0, 0x0, 0x0, 0x0};
        byte[] dipData = {0x0};

        // The buffer size depends on the DIP kind: 32 bytes for the device name, 16 for the PIN
        // code, 2 for the timeouts, and 1 for the listed flags and any other ID.
        switch (dipId) {
            case DIP_ID_BLUETOOTH_DEVICE_NAME: // 名前: 32byte
                dipData = new byte[32];
                break;
            case DIP_ID_PINCODE:// Pin Code: 16byte
                dipData = new byte[16];
                break;
            case DIP_ID_DHCP_TIMEOUT://	DHCP Timeout
            case DIP_ID_RECEIVE_TIMEOUT://	Receive Timeout
                dipData = new byte[2];
                break;
            case DIP_ID_IOS_AUTO_CONNECTION: //	iOS Auto Connection
            case DIP_ID_INQUIRY_RESPONSE://	Inquiry Response
            case DIP_ID_PROFILE:
            case DIP_ID_SECURITY_MODE:
            case DIP_ID_ASSOCMODEL:
            case DIP_ID_SAVE_DHCP_INFORMATION:
                dipData = new byte[1];
                break;
            default:
                break;
        }

        if (settingCommand) {
            boolean breakFlag = false;

            for (int i = 0; i < appInfo.mSettingTable.size(); i++) {
                for (int k = 0; k < appInfo.mSettingTable.get(i).getItems().size(); k++) {
                    DipInfo dipInfo = appInfo.mSettingTable.get(i).getItems().get(k);

                    // Only the first setting item carrying this DIP ID is used; breakFlag ends
                    // both loops after it.
                    if (dipId == dipInfo.getDipId()) {
                        int startPosition = dipInfo.getBytePosition();
                        // The field spans bitLength/8 bytes from its byte position, with a minimum
                        // of one. For example, 4 bits copy 1 byte and 16 bits copy 2 bytes from
                        // the group's current data.
                        int endPosition = startPosition + ((dipInfo.getBitLength() / 8 == 0) ? 1 : (dipInfo.getBitLength() / 8));
                        int index = 0, startIndex = 0;
                        int length = 0;

                        startIndex = startPosition;
                        for (int m = startIndex; m < endPosition; m++) {
                            dipData[index] = appInfo.mSettingTable.get(i).getDip_currentData()[m];

                            // The count of nonzero bytes later serves as the payload length for
                            // the name and PIN fields, whose unused tail is zero.
                            if (dipData[index] != 0) {
                                length += 1;
                            }

                            index++;
                        }
                        switch (interfaceId) {
                            case BLUETOOTH:
                                commandData = PrinterCommand.COMMAND_BLUETOOTH_SETTINGS_CHANGE.getPrinterCommand();
                                break;
                            case TCP:
                                commandData = PrinterCommand.COMMAND_WLAN_SETTINGS_CHANGE.getPrinterCommand();
                                break;
                            default:
                                break;
                        }

                        // settingData still holds its two-byte placeholder at this point, so the
                        // count is 2 plus the payload. A PIN field with four nonzero bytes gives
                        // 6; a 2-byte DHCP timeout gives 2 + 2 = 4.
                        if ((dipId == DipId.DIP_ID_BLUETOOTH_DEVICE_NAME) || (dipId == DipId.DIP_ID_PINCODE)) {
                            parameterData[0] = (byte) (settingData.length + length);
                        } else {
                            parameterData[0] = (byte) (settingData.length + index);
                        }

                        // The sub-command bytes replace the placeholder only after the length byte
                        // has been computed from the placeholder's size.
                        switch (dipId) {
                            case DIP_ID_BLUETOOTH_DEVICE_NAME:
                                settingData = PrinterCommand.COMMAND_SET_BT_DEVICE_NAME.getPrinterCommand();
                                break;

                            case DIP_ID_PINCODE:
                                settingData = PrinterCommand.COMMAND_SET_PIN_CODE.getPrinterCommand();
                                break;

                            case DIP_ID_DHCP_TIMEOUT:
                                settingData = PrinterCommand.COMMAND_SET_WLAN_DHCP_TIMEOUT.getPrinterCommand();
                                break;

                            case DIP_ID_RECEIVE_TIMEOUT:
                                settingData = PrinterCommand.COMMAND_SET_WLAN_RECEIVE_TIMEOUT.getPrinterCommand();
                                break;
                            case DIP_ID_IOS_AUTO_CONNECTION:
                                settingData = PrinterCommand.COMMAND_SET_IOS_AUTO_CONNECTION.getPrinterCommand();
                                break;

                            case DIP_ID_INQUIRY_RESPONSE:
                                settingData = PrinterCommand.COMMAND_SET_INQUIRY_RESPONSE.getPrinterCommand();
                                break;

                            case DIP_ID_PROFILE:
                                settingData = PrinterCommand.COMMAND_SET_PROFILE.getPrinterCommand();
                                break;

                            case DIP_ID_SECURITY_MODE:
                                settingData = PrinterCommand.COMMAND_SET_SECURITY_MODE.getPrinterCommand();
                                break;

                            case DIP_ID_ASSOCMODEL:
                                settingData = PrinterCommand.COMMAND_SET_ASSOC_MODEL.getPrinterCommand();
                                break;
                            case DIP_ID_SAVE_DHCP_INFORMATION:
                                settingData = PrinterCommand.COMMAND_SET_WLAN_SAVE_DHCP_INFO.getPrinterCommand();
                                break;
                            default:
                                break;
                        }

                        breakFlag = true;
                        break;
                    }
                }

                if (breakFlag) {
                    break;
                }

            }
        }

        // Merge array
        if (interfaceData) {
            // With interfaceData the output is command, then parameter, then sub-command, then
            // value bytes; without it only the value bytes are returned.
            return mByteManager.byteArrayAppend(commandData, parameterData, settingData, dipData);
        } else {
            return dipData;
        }
    }

}

/*
 * Builds and parses setting files that follow one fixed byte layout. The layout is a ruled-line
 * start command, the 0x28 command, the model ID written as four ASCII hex digits, a ruled-line end
 * command, a header identifier, the start number {20,0,0,0}, the all-function settings change
 * command, the setting data (16 bytes when read back) and a closing null command. createFileData
 * writes this layout from the AppInfo setting table. hasFileData checks a read file against the
 * expected length and matches its decoded model ID to a supported printer, and getSettingValue
 * copies the setting bytes back out. The offset sums in the three methods must stay in step.
 */
package com.brilavik.siixutility.inside.file;

import com.brilavik.java_assistant.ByteManager;
import com.brilavik.sii_device_assistant.DisplayCommand;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.container.ContainerForFileInfo;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.ErrorCode;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

//====================================================================
// SMSDファイルクラス
//====================================================================
public class SmsdFile extends BaseFile{
	private final String EXTENSION_CHARACTER = ".smsd";

	/**
	 * Concatenates the command and data arrays when createFileData assembles the file bytes.
	 */
	private ByteManager mByteManager;

	//====================================================================
	// コンストラクタ
	//====================================================================
	public SmsdFile() {
		mByteManager = new ByteManager();
	}

	//====================================================================
	// モデルID取得(2バイトHex)
	//====================================================================
	private byte getModelId(byte[] data){
		// Decodes a model ID stored as hex digits of hex digits: the four bytes become a
		// four-character string, each pair is parsed as hex to give one character, and those two
		// characters are parsed as hex again. For example, "3261" gives 0x32 and 0x61, that is
		// "2a", which yields 42.
		String hexStr = new String();
		String hexHex = new String();
		byte ModelId = 0;
		try {
			for(int i=0 ; i<data.length ; i++){
				byte[] mData = new byte[1];
				mData[0] = data[i];

				// Each byte is decoded on its own, so only single-byte ASCII digits give one
				// character per byte.
				hexStr += new String(mData,"UTF-8");
			}
			for(int i=0 ; i<2 ; i++){
				int hexInt;
				String subStr;
				if(i == 0){
					subStr = hexStr.substring(0,2);
				}
				else{
					subStr = hexStr.substring(2,4);
				}
				hexInt = Integer.parseInt(subStr,16);
				byte[] hexData = new byte[1];
				hexData[0] = (byte)hexInt;

				hexHex += new String(hexData,"UTF-8");
			}
			int type;
			// The cast keeps only the low 8 bits, so 0xC8 becomes -56; hasFileData compares the
			// result against byte values, so the sign stays consistent.
			type = Integer.parseInt(hexHex,16);
			ModelId = (byte) type;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(NumberFormatException e){
			e.printStackTrace();
		}
		// ModelId stays 0 when parsing fails, so a malformed ID goes on to the supported-printer
		// search as ID 0.
		return ModelId;
	}

	//====================================================================
	// ファイル内に記録するデータの作成
	//====================================================================
	@Override
	public byte[] createFileData(AppInfo appInfo, OptionMenu selectOption) {
		byte[] modelIdHex = null;
		byte[] modelIdText = null;
		{
			// The ID is written as two lowercase hex digits, so 42 becomes "2a"; the loop below
			// then writes each character's code as two hex digits, giving "3261", the four bytes
			// that getModelId reverses.
			String str = String.format("%02X", appInfo.mModelId_Display).toLowerCase();
			modelIdText = str.getBytes();
		}
		//各文字の文字コードをHex文字列に変換
		StringBuffer strBuff = new StringBuffer();
		for(int i=0 ; i<modelIdText.length ; i++){
			strBuff.append(String.format("%02X", modelIdText[i]));
		}
		modelIdHex = strBuff.toString().getBytes();

		byte[] byteArray1 = null;
		byte[] byteArray2 = null;
		byte[] byteArray3 = null;
		byte[] byteArray4 = null;
		byte[] byteArray5 = null;
		byte[] byteArray6 = null;
		byte[] byteArray7 = null;
		byte[] byteArray8 = null;
		byte[] byteArray9 = null;
		byte[] byteArray10 = null;
		{
			// 区切帳票の配置
			byteArray1 = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand();
			byteArray2 = PrinterCommand.COMMAND_0x28.getPrinterCommand();
			byteArray3 = modelIdHex;
			byteArray4 = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand();
			// ヘッダーID
			byteArray5 = DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand();
			// Start data number 20 followed by three zero bytes; getSettingValue and hasFileData
			// count these same four bytes in their offsets.
			byteArray6 = new byte[]{20,0,0,0};
			byteArray7 = DisplayCommand.COMMAND_DISPLAY_ALL_FUNCTION_SETTINGS_CHANGE.getDisplayCommand();
			// 表示切替設定の全機能の内容を転送
			byteArray9 = mByteManager.byteArrayAppend(byteArray1,byteArray2,byteArray3,
					byteArray4,byteArray5,byteArray6,
					byteArray7);
			// Each setting entry's current data is appended in table order; the readers expect
			// these entries to total 16 bytes.
			for(int i=0 ;i<appInfo.mSettingTable.size() ;i++ ){
				byteArray10 = appInfo.mSettingTable.get(i).getDip_currentData();
				byteArray9 = mByteManager.byteArrayAppend(byteArray9,byteArray10);
			}
			// スイッチ状態通知
			byteArray8 = PrinterCommand.COMMAND_NULL.getPrinterCommand();
			byteArray9 = mByteManager.byteArrayAppend(byteArray9,byteArray8);
		}
		return byteArray9;
	}

	//====================================================================
	// データを取得
	//====================================================================
	@Override
	public byte[] getSettingValue(AppInfo appInfo, byte[] fileData) {
		int settingDataIndex;
		byte[] settingData = null;
		int fileLength = fileData.length;
		// Only a 37-byte file is accepted; any other length returns null. The offset is the sum of
		// every fixed part before the setting data, with 4 for the model ID digits.
		if(fileLength == 37){
			settingDataIndex = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length
					+ PrinterCommand.COMMAND_0x28.getPrinterCommand().length
					+ 4
					+ PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand().length
					+ DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand().length
					+ (new byte[]{20,0,0,0}).length
					+ DisplayCommand.COMMAND_DISPLAY_ALL_FUNCTION_SETTINGS_CHANGE.getDisplayCommand().length;
			settingData = new byte[16];

			System.arraycopy(fileData, settingDataIndex, settingData, 0, settingData.length);
		}
		return settingData;

	}

	//====================================================================
	// ファイルデータの加工
	//====================================================================
	@Override
	protected ContainerForFileInfo hasFileData(AppInfo appInfo, String filePath){
		ErrorCode errorCode = ErrorCode.NO_ERROR;

		byte modelId = 0;
		byte[] modelIdArray = new byte[4];
		Interface interfaceType = Interface.BLUETOOTH;
		DataTable dataTable = null;

		int printerId = -1;
		byte[] fileData = null;
		int fileLength = -1;
		int datalength = 0;
		{
			// 表示切替設定のファイルフォーマット
			// 区切帳票の配置(固定値)
			// 0x28コマンド（固定値）
			// 機種のID
			// 区切帳票の配置(固定値）
			// ヘッダーID(固定値)
			// どのデータ番号から送るか（常に20）
			// 表示切替設定の全機能の内容を転送
			// 表示切替設定の全機能の内容（全機能の内容：16バイト）
			// スイッチ状態通知（常に0）
			datalength =		PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length +
								PrinterCommand.COMMAND_0x28.getPrinterCommand().length +
								modelIdArray.length +
								PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand().length +
								DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand().length +
								(new byte[]{20,0,0,0}).length +
								DisplayCommand.COMMAND_DISPLAY_ALL_FUNCTION_SETTINGS_CHANGE.getDisplayCommand().length +
								16 +
								1;
		}
		// datalength is the only length that passes the check below; a shorter or longer result is
		// reported as INVALID_FILE.
		fileData = read(filePath,datalength);
		fileLength = fileData.length;

		if(errorCode == ErrorCode.NO_ERROR){
			if(fileLength != datalength){
				errorCode = ErrorCode.INVALID_FILE;
			}
		}

		if(errorCode == ErrorCode.NO_ERROR){
			// The model ID digits sit right after the start command and the 0x28 command.
			int startIdx = 	PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length +
					PrinterCommand.COMMAND_0x28.getPrinterCommand().length;
			System.arraycopy(fileData, startIdx, modelIdArray, 0, modelIdArray.length);
			modelId = getModelId(modelIdArray);
		}

		if(errorCode == ErrorCode.NO_ERROR){
			// Starts as NOT_SUPPORT_PRINTER and is reset only when a supported printer lists the
			// decoded ID; printerId becomes that printer's index in mSupportPrinter, and the first
			// match wins.
			errorCode = ErrorCode.NOT_SUPPORT_PRINTER;
			ArrayList<PrinterInfo> supportPrinterList = appInfo.mSupportPrinter;

			for(int i=0 ; i<supportPrinterList.size() ; i++){
				PrinterInfo printerInfo = supportPrinterList.get(i);
				
				for(int j=0 ; j<printerInfo.getModelId().length ; j++){
					byte tmpId = printerInfo.getModelId()[j];
					if(modelId == tmpId){
						dataTable = DataTable.DATA_TABLE_DISPLAY_SETTING;
						errorCode = ErrorCode.NO_ERROR;
						printerId = i;
						// This break leaves only the inner loop; the check below ends the outer
						// one.
						break;
					}
				}

				if(errorCode == ErrorCode.NO_ERROR){
					break;
				}
			}
		}

		if(errorCode == ErrorCode.NO_ERROR){
			return new ContainerForFileInfo(errorCode,filePath,fileData,fileLength,
					FileType.FILE_TYPE_SMSD,(byte)1,dataTable,printerId,modelId,(byte)0);
		}
		else{
			// On any error only the code is returned, without the file data.
			return new ContainerForFileInfo(errorCode);
		}
	}
}

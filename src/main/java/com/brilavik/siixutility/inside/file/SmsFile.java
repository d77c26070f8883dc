/*
 * Writes and checks the SMS memory-switch settings file. Its layout is: the ruled-line continuous
 * start command, command 0x28, the model ID as four ASCII characters, the end command, the
 * all-function-settings-change command, 40 setting bytes and the NULL command. createFileData
 * builds that layout from AppInfo. hasFileData accepts a file only if its length matches exactly
 * and its decoded model ID belongs to a supported printer. getSettingValue cuts the 40 setting
 * bytes back out.
 */
package com.brilavik.siixutility.inside.file;

import com.brilavik.java_assistant.ByteManager;
import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.container.ContainerForFileInfo;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.ErrorCode;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SmsFile extends BaseFile
{
	// 拡張子
	private final String EXTENSION_CHARACTER = ".sms";
	private ByteManager mByteManager = new ByteManager();
	
	
	/**
	 * ファイルを読み込み、サイズとモデルIDから対応プリンタかを判定する。
	 */
	@Override
	protected ContainerForFileInfo hasFileData(AppInfo info, String filePath) {
		ErrorCode result = ErrorCode.NO_ERROR;

		// モデルID(ASCII 4文字)
		byte[] iData = new byte[4];

		// ファイルサイズ
		int iFileLength = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length +
						PrinterCommand.COMMAND_0x28.getPrinterCommand().length + iData.length + 
						PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand().length + 
						PrinterCommand.COMMAND_ALL_FUNCTION_SETTINGS_CHANGE.getPrinterCommand().length + 40 + 
						PrinterCommand.COMMAND_NULL.getPrinterCommand().length;

		// read is asked for the expected length, and any other resulting length is rejected as
		// INVALID_FILE. After that no later step runs, because result is no longer NO_ERROR.
		byte [] iD = read(filePath, iFileLength);
		byte iDataC;
		byte orignalBytesBuffer=0;
		DataTable jDataTable= null;
		int orignalArrayListNo = -1;
	
		int iLength = iD.length;

		// ファイルサイズチェック
		if( result==ErrorCode.NO_ERROR && iLength != iFileLength ) {
			result = ErrorCode.INVALID_FILE;
		}
	
		if( result==ErrorCode.NO_ERROR ) {
			System.arraycopy(iD, 
					PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length + 
					PrinterCommand.COMMAND_0x28.getPrinterCommand().length, 
					iData, 0, iData.length);
			iDataC = getModelId(iData);
		
		}else{
			iDataC =  0;
		}
		
		// 対応プリンタの検索
		if( result==ErrorCode.NO_ERROR ) {
			// result starts as NOT_SUPPORT_PRINTER and becomes NO_ERROR at the first printer whose
			// model IDs include the decoded ID. That printer's index is returned, and the data
			// table is always the memory-switch table.
			result = ErrorCode.NOT_SUPPORT_PRINTER;

			ArrayList<PrinterInfo> tmpSupportPrinter = info.mSupportPrinter;
			// モデルIDからsmsに対応しているPrinterかを調べる
			for( int i=0; i<tmpSupportPrinter.size(); i++) {
				PrinterInfo identifyInfo = tmpSupportPrinter.get(i);

				for( int j=0; j<identifyInfo.getModelId().length; j++ ) {

					if( iDataC == identifyInfo.getModelId()[j] ) {
						jDataTable = DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING;
						result = ErrorCode.NO_ERROR;
				
						orignalArrayListNo = i;
						break;
					}
				}
		
				if( result==ErrorCode.NO_ERROR ) {
					break;
				}
			}
		}
	
		if( result==ErrorCode.NO_ERROR ) {
			return new ContainerForFileInfo(result,
					filePath,
					iD,
					iLength,
					FileType.FILE_TYPE_SMS,
					(byte)1,
					jDataTable,
					orignalArrayListNo,
					iDataC,
					orignalBytesBuffer);
		}
		else {
			return new ContainerForFileInfo(result);
		}
	}
	
	
	/**
	 * 16進文字列を2重にASCII化したデータからモデルIDを取り出す
	 */
	private byte getModelId(byte[] iData) {
		// Reverses the double-hex encoding written by createFileData. Model ID 0x3A becomes "3a",
		// whose bytes 0x33 and 0x61 are written as "3361". Here "33" and "61" parse back to '3'
		// and 'a', and "3a" parses as hex to 0x3A. A NumberFormatException is caught and leaves
		// the result 0.
		byte iDataC = (byte)0;

		try {
			String bin = new String();
			String strArray = new String();
			for (int i=0; i<iData.length; i++) {
				byte[] OneByte = new byte[1];
				OneByte[0] = iData[i]; 

				bin = bin + new String(OneByte, "UTF-8");
			}

			// 2桁ずつ16進数として解釈し、文字に戻す
            for (int j = 0; j < 2; j++){
                String b; 
                if(j == 0){
                	b = bin.substring(0, 2);
                }else{
                	b = bin.substring(2, 4);
                }
				byte[] OneByte = new byte[1];
				OneByte[0] = (byte)Integer.parseInt(b,16);
				strArray = strArray + new String(OneByte, "UTF-8");
			}

			iDataC = (byte)Integer.parseInt(strArray, 16);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NumberFormatException e1){
			e1.printStackTrace();
		}

		return iDataC;
	}

	/**
	 * ファイルデータを作成する。
	 * Ruled Line(Continuous)開始命令、0x28命令、モデルID(ASCII)、Ruled Line(Continuous)終了命令、
	 * 全機能設定変更命令、各設定値、NULL命令の順に並べる。
	 */
	@Override
	public byte[] createFileData(AppInfo info, OptionMenu menu) {
		// Only the first model ID of the selected printer is written. It becomes two lowercase hex
		// digits, and their character codes are written again as four uppercase hex characters.
		byte[] iModelId16 = String.format("%02X", 
				info.mSupportPrinter.get(info.mPrinterListNumber).getModelId()[0]).toLowerCase().getBytes();

		// 共通部1(=設定条件)
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < iModelId16.length; i++) {
			strBuffer.append(String.format("%02X", iModelId16[i]));
		}
		
		byte[] iVersionCheckCommand = (PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand());
		byte[] iDeviceCommand = (PrinterCommand.COMMAND_0x28.getPrinterCommand());
		byte[] iHex4Byte = strBuffer.toString().getBytes();
		byte[] iVersionCheckCommandEnd = (PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand());

		byte[] iFileHead = mByteManager.byteArrayAppend(new byte[][]{
				iVersionCheckCommand,
				iDeviceCommand,
				iHex4Byte,
				iVersionCheckCommandEnd});
		
		// 共通部2(フラグ設定部)
		byte[] iCommand = (PrinterCommand.COMMAND_ALL_FUNCTION_SETTINGS_CHANGE.getPrinterCommand());

		byte[] iData = mByteManager.byteArrayAppend(new byte[][]{
				iFileHead,
				iCommand});

		// 項目部
		for (int i=0; i<info.mSettingTable.size(); i++) {

			// Entries are appended in table order from each one's current DIP data. hasFileData
			// accepts the file again only if they total exactly 40 bytes.
			iData = mByteManager.byteArrayAppend(new byte[][]{
					iData,
					info.mSettingTable.get(i).getDip_currentData()});
		}

		// 共通部3(終端文字)
		byte[] iCommandEnd = (PrinterCommand.COMMAND_NULL.getPrinterCommand());
	
		byte[] iFileTail = mByteManager.byteArrayAppend(new byte[][]{
				iData,
				iCommandEnd});

		return iFileTail;
	}

	// 設定値の取り出し
	@Override
	public byte[] getSettingValue(AppInfo info, byte[] getData) {
		byte[] iDipSetting = null;

		// データ長チェック
		if ( getData.length != 52 ) {
			// Any length other than 52 returns null.
			return iDipSetting;
		}

		// コマンド部切り取り
		iDipSetting = new byte[40];

		// The 40 bytes start right after the all-function-settings-change command, with the 4-byte
		// model ID counted among the header lengths. This matches where createFileData places
		// them.
		int lengthElement = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length + 
				PrinterCommand.COMMAND_0x28.getPrinterCommand().length+ 4 + 
				PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand().length + 
				PrinterCommand.COMMAND_ALL_FUNCTION_SETTINGS_CHANGE.getPrinterCommand().length;

		System.arraycopy(getData,
				 		 lengthElement,
				 		 iDipSetting,
				 		 0, 
				 		 iDipSetting.length);
		
		return iDipSetting;
	}
}

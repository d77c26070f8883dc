/*
 * Builds the version-10 SCS settings file as one byte array and reads single items back out of
 * such an array. createFileData joins several parts in order: a header framed by the ruled-line
 * continuous start and end commands, the Bluetooth items, the TCP items, fixed zero padding, the
 * association-model item and a zero tail. Each item comes from the inherited createSettingData,
 * fed from the shared AppInfo. getDipData reads items at fixed offsets that rise in the same order
 * the items are appended. When writing to a printer without Bluetooth commands, some values go out
 * as separate printer commands or as one trailing memory-switch byte.
 */
package com.brilavik.siixutility.inside.file;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.siixutility.format.item.dip.DipId;
import com.brilavik.siixutility.format.item.dip.SettingInfo;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

public class ScsFile_Ver10 extends ScsFile
{
	/**
	 * Returns one item's bytes, copied from its fixed offset and length; for example
	 * DIP_ID_DHCP_TIMEOUT gives the two bytes at offsets 167 and 168. A DipId that the switch does
	 * not list gives the one-element array {0}, which looks the same to a caller as a stored zero
	 * byte.
	 */
	@Override
	protected byte[] getDipData(byte[] data, DipId dipId)
	{
		byte[] dips = {0};
		switch(dipId){
			case DIP_ID_BLUETOOTH_DEVICE_NAME:
				dips = new byte[32];
				// Each field is copied from a fixed offset. data must hold at least 333 bytes
				// (offset 332 for DIP_ID_ASSOCMODEL) or arraycopy throws
				// IndexOutOfBoundsException.
				System.arraycopy(data, 95, dips, 0, dips.length);
				break;
			case DIP_ID_PINCODE:
				dips = new byte[16];
				System.arraycopy(data, 139, dips, 0, dips.length);
				break;
			case DIP_ID_IOS_AUTO_CONNECTION:
				dips = new byte[1];
				System.arraycopy(data, 43, dips, 0, dips.length);
				break;
			case DIP_ID_INQUIRY_RESPONSE:
				dips = new byte[1];
				System.arraycopy(data, 82, dips, 0, dips.length);
				break;
			case DIP_ID_PROFILE:
				dips = new byte[1];
				System.arraycopy(data, 69, dips, 0, dips.length);
				break;
			case DIP_ID_SECURITY_MODE:
				dips = new byte[1];
				System.arraycopy(data, 56, dips, 0, dips.length);
				break;
			case DIP_ID_DHCP_TIMEOUT:
				dips = new byte[2];
				System.arraycopy(data, 167, dips, 0, dips.length);
				break;
			case DIP_ID_SAVE_DHCP_INFORMATION:
				dips = new byte[1];
				System.arraycopy(data, 181, dips, 0, dips.length);
				break;
			case DIP_ID_RECEIVE_TIMEOUT:
				dips = new byte[2];
				System.arraycopy(data, 194, dips, 0, dips.length);
				break;
			case DIP_ID_ASSOCMODEL:
				dips = new byte[1];
				System.arraycopy(data, 332, dips, 0, dips.length);
				break;
		}

		return dips;
	}

	/**
	 * ファイルデータを作成する。
	 * ヘッダ部(Ruled Line(Continuous)開始/終了命令で囲む)に続けて、
	 * Bluetooth設定・TCP設定の各項目を並べる。
	 */
	@Override
	public byte[] createFileData(AppInfo info, OptionMenu menu)
	{
		// mPrinterListNumber must be a valid index into mSupportPrinter. The printer's
		// isBluetoothCommand flag decides, item by item, whether createSettingData gets true or
		// false as its fourth argument. Together with the menu, it also decides whether the device
		// name and PIN go out as separate commands.
		PrinterInfo identifyInfo = info.mSupportPrinter.get(info.mPrinterListNumber);
	
		byte[] iVersionCheckCommand = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand();

		// Service ID
		byte[] iService = {0x00, 0x00, 0x01, 0x00,};

		// Version
		byte[] iVersion = {0x00, 0x01, 0x08, 0x06,};

		// Printer Model ID
		byte ModelId = info.mModelId;
		// The model ID is split with a 0x0F mask and a 4-bit right shift into two bytes. They are
		// laid out as {0, 0, high, low}, so the field is four bytes wide like the service and
		// version fields.
		byte iModelLow  = mByteManager.bit_AND(ModelId, (byte)0x0F);
		byte iModelHigh = mByteManager.bit_RightShift(ModelId, 4);
		byte[] iModelId = {0x00, 0x00, iModelHigh, iModelLow,};

		// データテーブル(0=Bluetooth設定,1=Wireless設定)
		byte iDataTable = (byte)0;
		// Any other DataTable value leaves the byte at 0, the same value as the Bluetooth table.
		switch(info.mDataTable){
		case DATA_TABLE_BLUETOOTH_SETTING:
			iDataTable = 0;
			break;
		case DATA_TABLE_WIRELESS_SETTING:
			iDataTable = 1;
			break;
		}

		// Type ID
		byte cTypeId = info.mTypeId;
		byte cTypeIdLow  = mByteManager.bit_AND(cTypeId, (byte)0x0F);
		byte cTypeIdHigh = mByteManager.bit_RightShift(cTypeId, 4);
		byte[] iTypeId = {0x00, 0x00, cTypeIdHigh, cTypeIdLow,};
		
		// 無指定(=0)
		byte[] unspecified = {0,0,0,0,0,0,0,0,0,0,0};

		// Between the start and end commands the header carries 28 bytes: service 4, version 4,
		// model 4, data table 1, type ID 4 and 11 unspecified zeros.
		byte[] iVersionCheckCommandEnd = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand();

		// 共通部1(=設定条件)
		byte[] iFileHead = mByteManager.byteArrayAppend(new byte[][]{
				iVersionCheckCommand,
				iService,
				iVersion,
				iModelId,
				new byte[]{iDataTable},
				iTypeId,
				unspecified,
				iVersionCheckCommandEnd});
		

		// 共通部2(Bluetooth設定)
		// Bluetooth設定の中にDeviceNameとピンコードが含まれているので個別に取出す
		byte[] iConditonData1 = null;
		// Bluetooth items get true as the fourth argument only on printers that accept Bluetooth
		// commands. DIP_ID_PROFILE is the exception and always gets true. Every item placed in the
		// file body passes true as the fifth argument.
		if( identifyInfo.isBluetoothCommand()) {
			iConditonData1 = mByteManager.byteArrayAppend(new byte[][]{
					iFileHead,
					createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_IOS_AUTO_CONNECTION, true, true)});
		}
		else {
			iConditonData1 = mByteManager.byteArrayAppend(new byte[][]{
					iFileHead,
					createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_IOS_AUTO_CONNECTION, false, true)});
		}

		byte[] iConditonData2 = null;
		if( identifyInfo.isBluetoothCommand()) {
			iConditonData2 = mByteManager.byteArrayAppend(new byte[][]{
					iConditonData1,
					createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_SECURITY_MODE, true, true)});
		}
		else {
			iConditonData2 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData1,
				createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_SECURITY_MODE, false, true)});
		}


		byte[] iConditonData3 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData2,
				createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_PROFILE, true, true)});

		byte[] iConditonData4 = null;
		if( identifyInfo.isBluetoothCommand()) {
			iConditonData4 =mByteManager.byteArrayAppend(new byte[][]{
					iConditonData3,
					createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_INQUIRY_RESPONSE, true, true)});
		}
		else {
			iConditonData4 = mByteManager.byteArrayAppend(new byte[][]{
					iConditonData3,
					createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_INQUIRY_RESPONSE, false, true)});
		}

		// The device name has three paths. Printers with Bluetooth commands get the (true, true)
		// item. Other printers being written to get the (true, false) data framed by the
		// set-device-name command and the NULL command. Other printers in any other menu get the
		// (false, true) item.
		byte[] iConditonData5 = null;
		if( identifyInfo.isBluetoothCommand()) {
			iConditonData5 = mByteManager.byteArrayAppend(new byte[][]{
					iConditonData4,
					createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_BLUETOOTH_DEVICE_NAME, true, true)});
		}
		else if( menu==OptionMenu.MENU_WRITE_SETTINGS_TO_PRINTER ) {
			byte[] iDeviceNameCommand = PrinterCommand.COMMAND_BLUETOOTH_SETTING_SET_BT_DEVICE_NAME.getPrinterCommand();
			byte[] iBtDeviceNameData = createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_BLUETOOTH_DEVICE_NAME, true, false);
			byte[] iCommandEnd = PrinterCommand.COMMAND_NULL.getPrinterCommand();

			iConditonData5 = mByteManager.byteArrayAppend(new byte[][]{
					iConditonData4,
					iDeviceNameCommand,
					iBtDeviceNameData,
					iCommandEnd});
		}
		else {
			iConditonData5 = mByteManager.byteArrayAppend(new byte[][]{
					iConditonData4,
					createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_BLUETOOTH_DEVICE_NAME, false, true)});
		}

		byte[] iConditonData6 = null;
		// Outside the write menu the PIN is always the (false, true) item, even on printers that
		// accept Bluetooth commands.
		if( menu==OptionMenu.MENU_WRITE_SETTINGS_TO_PRINTER ) {
			if( identifyInfo.isBluetoothCommand()) {
				iConditonData6 =  mByteManager.byteArrayAppend(new byte[][]{
						iConditonData5,
						createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_PINCODE, true, true)});
			}
			else {
				byte[] iPinCodeData = createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_PINCODE, true, false);

				// Only byte 0 is tested. A non-zero first byte sends the (true, false) PIN bytes
				// framed by the set-pin-code and NULL commands.
				if (iPinCodeData[0] == (byte)0) {
					// ピンコードがブランクの時は、Pincode設定コマンドを実行せず、
					// 下記設定のみにする
					iConditonData6 = mByteManager.byteArrayAppend(new byte[][]{
							iConditonData5,
							createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_PINCODE, false, true)});
				}
				else {
					byte[] iPinCodeCommand = PrinterCommand.COMMAND_BLUETOOTH_SETTING_SET_PIN_CODE.getPrinterCommand();
					byte[] iCommandEnd = PrinterCommand.COMMAND_NULL.getPrinterCommand();
					iConditonData6 = mByteManager.byteArrayAppend(new byte[][]{
							iConditonData5,
							iPinCodeCommand,
							iPinCodeData,
							iCommandEnd});
				}
			}
		}
		else {
			iConditonData6 = mByteManager.byteArrayAppend(new byte[][]{
					iConditonData5,
					createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_PINCODE, false, true)});
		}

		// 共通部３(TCP設定)
		byte[] iConditonData7 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData6,
				createSettingData(info, Interface.TCP, DipId.DIP_ID_DHCP_TIMEOUT, true, true)});

		// Like DHCP timeout, these TCP items always use (true, true), whatever the printer or
		// menu.
		byte[] iConditonData8 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData7,
				createSettingData(info, Interface.TCP, DipId.DIP_ID_SAVE_DHCP_INFORMATION, true, true)});

		byte[] iConditonData9 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData8,
				createSettingData(info, Interface.TCP, DipId.DIP_ID_RECEIVE_TIMEOUT, true, true)});

		// Fixed zero padding follows: one 20-byte block here and eight 13-byte blocks after it,
		// 124 bytes in all. Changing any block length moves DIP_ID_ASSOCMODEL relative to the
		// offset 332 that getDipData reads it from.
		byte[] iConditonData10 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData9,
				new byte[]{
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00}});

		byte[] iConditonData11 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData10,
				new byte[]{
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00}});
		byte[] iConditonData12 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData11,
				new byte[]{
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00}});
		byte[] iConditonData13 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData12,
				new byte[]{
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00}});
		byte[] iConditonData14 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData13,
				new byte[]{
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00}});
		byte[] iConditonData15 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData14,
				new byte[]{
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00}});
		byte[] iConditonData16 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData15,
				new byte[]{
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00}});
		byte[] iConditonData17 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData16,
				new byte[]{
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00}});
		byte[] iConditonData18 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData17,
				new byte[]{
						0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00}});
		byte[] iConditonData19 = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData18,
				createSettingData(info, Interface.BLUETOOTH, DipId.DIP_ID_ASSOCMODEL, true, true)});
		
		// 共通部(unspecified後半部)
		byte[] iFileTail = mByteManager.byteArrayAppend(new byte[][]{
				iConditonData19,
				new byte[]{
						(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
						(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
						(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
						(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
						(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
						(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
						(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
						(byte)0x00
				}});
		
		// The body ends with 57 zero bytes. These four arrays stay null unless the memory-switch
		// branch below runs.
		byte[] iPartCommand = null;
		byte[] iMs39Command = null;
		byte[] iBitCheck = null;
		byte[] result = null;

		// Bluetoothコマンド非対応機種への書込み時は、メモリスイッチでBluetooth設定を行う
		if( menu==OptionMenu.MENU_WRITE_SETTINGS_TO_PRINTER && !identifyInfo.isBluetoothCommand()
				&& identifyInfo.getMsBluetoothSetting() )
		{
			// This runs only when writing to a printer that lacks Bluetooth commands but reports
			// getMsBluetoothSetting. The Bluetooth values then travel as a single byte after the
			// part-function-settings-change and MS39 commands, closed by the NULL command.
			iPartCommand = (PrinterCommand.COMMAND_PART_FUNCTION_SETTINGS_CHANGE.getPrinterCommand());
			iMs39Command = (PrinterCommand.COMMAND_SET_MS39.getPrinterCommand());
			byte[] iCommandEnd = PrinterCommand.COMMAND_NULL.getPrinterCommand();

			// BluetoothSettingの定義を取出す
			SettingInfo tmpSettingInfo = null;
			// Takes the first setting-table entry whose Japanese name is exactly "Bluetooth設定".
			// The table must contain one, since tmpSettingInfo is dereferenced in the loops below.
			for( int i=0; i<info.mSettingTable.size(); i++) {

				if( info.mSettingTable.get(i).getSettingName_jp().equals("Bluetooth設定")) {
					tmpSettingInfo = info.mSettingTable.get(i);
					break;
				}
			}

			// 対象項目が使用するビットのマスクを作成する
			byte tmpData = 0;
			// Device name and PIN are left out of the byte because they were appended earlier in
			// this write path. Each other item adds the flags for positions bitPosition through
			// bitPosition+bitLength-1; an item at position 2 with length 2 adds getBIT_FLAG(2) and
			// getBIT_FLAG(3).
			for (int i=0; i<tmpSettingInfo.getItems().size(); i++) {
				if( tmpSettingInfo.getItems().get(i).getDipId() == DipId.DIP_ID_BLUETOOTH_DEVICE_NAME
						|| tmpSettingInfo.getItems().get(i).getDipId() == DipId.DIP_ID_PINCODE )
				{
					continue;
				}

				int iBitP = tmpSettingInfo.getItems().get(i).getBitPosition();
				int iBitL = tmpSettingInfo.getItems().get(i).getBitLength();
				int iBitLength = iBitP + iBitL;
				for (int j=iBitP; j<iBitLength; j++) {
					tmpData = mByteManager.bit_OR(tmpData, mByteManager.getBIT_FLAG(j));
				}
			}

			// 対象外のビットを立て、対象ビットに設定値を重ねる
			iBitCheck = new byte[1];
			// XOR with 0xFF inverts the mask, so unused bits start at 1 and item bits start at 0.
			// For example, a mask of 0x0C gives a starting byte of 0xF3, and ORing in an item
			// value of 0x04 then gives 0xF7.
			iBitCheck[0] = mByteManager.bit_XOR(tmpData, (byte)0xFF);

			for (int i=0; i<tmpSettingInfo.getItems().size(); i++) {
				if( tmpSettingInfo.getItems().get(i).getDipId() == DipId.DIP_ID_BLUETOOTH_DEVICE_NAME
						|| tmpSettingInfo.getItems().get(i).getDipId() == DipId.DIP_ID_PINCODE )
				{
					continue;
				}

				byte[] settingData = createSettingData(
						info,
						Interface.BLUETOOTH,
						tmpSettingInfo.getItems().get(i).getDipId(),
						true,
						false);

				// Only byte 0 of each item's (true, false) data is ORed in, so each value must
				// already sit at its own bit position.
				iBitCheck[0] = mByteManager.bit_OR(iBitCheck[0], settingData[0]);
			}
			result = mByteManager.byteArrayAppend(new byte[][]{
					iFileTail,
					iPartCommand,
					iMs39Command,
					iBitCheck,
					iCommandEnd});
		}
		else {
			// Every other case returns the file body without the memory-switch trailer.
			result = iFileTail;
		}

		return result;
	}	

}

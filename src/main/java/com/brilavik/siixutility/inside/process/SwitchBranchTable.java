/*
 * Holds, for each of seven enums, a table indexed by constant ordinal that gives the branch number
 * for that constant, counting from 1 in the order listed here. The static initializer fills every
 * table once, when the class is first used. Callers in this package read a table as
 * TABLE[value.ordinal()]. A constant that is not listed keeps the array default of 0, which
 * matches none of the numbers given here.
 */
package com.brilavik.siixutility.inside.process;

import com.brilavik.sii_device_assistant.DeviceType;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.format.item.dip.DipId;
import com.brilavik.siixutility.inside.file.FileType;

//====================================================================
// switch文用の列挙子→分岐番号テーブル
//====================================================================
class SwitchBranchTable {
	/**
	 * This array is built in its own initializer rather than in the static block. Static
	 * initializers run in source order, so the array already exists when the block's first
	 * assignment writes into it. Sizing each table by values().length keeps every ordinal of the
	 * enum in range, including constants added to the enum later.
	 */
	static final int[] FILE_TYPE = new int[FileType.values().length];
	/**
	 * These tables are blank finals, and the language requires each to be assigned exactly once in
	 * the static block. Each is assigned just before its entries are filled.
	 */
	static final int[] DIP_ID;
	static final int[] INTERFACE;
	static final int[] DEVICE_TYPE;
	static final int[] DATA_TABLE;
	static final int[] ERROR_CODE;
	static final int[] OPTION_MENU;

	static {
		// Each entry sits in its own try. A constant that no longer exists in the enum's compiled
		// class throws NoSuchFieldError when it is referenced, and the try makes that skip only
		// its own entry. Without it, the error would leave the whole class failing to initialize.
		try {
			// The branch number comes from this line, not from the ordinal. If FILE_TYPE_SMS had
			// ordinal 2, FILE_TYPE[2] would hold 1, so reordering the enum's constants leaves
			// every branch number unchanged.
			FILE_TYPE[FileType.FILE_TYPE_SMS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			FILE_TYPE[FileType.FILE_TYPE_SCS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			FILE_TYPE[FileType.FILE_TYPE_SMSD.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		DIP_ID = new int[DipId.values().length];
		try {
			DIP_ID[DipId.DIP_ID_MEMORY_SWITCH.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_DISPLAY_MEMORY_SWITCH.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_BLUETOOTH_DEVICE_NAME.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_PINCODE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_IOS_AUTO_CONNECTION.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_INQUIRY_RESPONSE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_PROFILE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_SECURITY_MODE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_ASSOCMODEL.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_DHCP_TIMEOUT.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_SAVE_DHCP_INFORMATION.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			DIP_ID[DipId.DIP_ID_RECEIVE_TIMEOUT.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		INTERFACE = new int[Interface.values().length];
		try {
			INTERFACE[Interface.BLUETOOTH.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			INTERFACE[Interface.USB.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			INTERFACE[Interface.TCP.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		DEVICE_TYPE = new int[DeviceType.values().length];
		try {
			DEVICE_TYPE[DeviceType.DEVICE_TYPE_PRINTER.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			DEVICE_TYPE[DeviceType.DEVICE_TYPE_DISPLAY.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		// DataTable, ErrorCode and OptionMenu are not imported, so they come from this package.
		// The other four enums are imported from other packages.
		DATA_TABLE = new int[DataTable.values().length];
		try {
			DATA_TABLE[DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			DATA_TABLE[DataTable.DATA_TABLE_BLUETOOTH_SETTING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			DATA_TABLE[DataTable.DATA_TABLE_WIRELESS_SETTING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			DATA_TABLE[DataTable.DATA_TABLE_DISPLAY_SETTING.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			// DATA_TABLE_NONE gets its own number, 5. A value meaning no table is therefore told
			// apart from an unlisted constant, which reads 0.
			DATA_TABLE[DataTable.DATA_TABLE_NONE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		ERROR_CODE = new int[ErrorCode.values().length];
		try {
			// NO_ERROR is numbered like every failure code. The number carries no meaning of
			// success or failure; it only picks the branch.
			ERROR_CODE[ErrorCode.NO_ERROR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.CONNECTION_FAILED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.NOT_SUPPORT_PRINTER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.NOT_MATCH_PRINTER.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.DISCONNECTION_FAILED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.LOAD_FAILED.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.WRITE_FAILURE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.NO_REGISTRATION_DATA.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.FILE_NOT_LOADED.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.DIFFERENT_MODEL_FILE.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.DIFFERENT_CONFIGURATION_FILE.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.UNSUPPORTED_PRINTER_FILE.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.INVALID_FILE.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.FILE_SAVE_FAILURE.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.TEST_PRINT_FAILED.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			ERROR_CODE[ErrorCode.INFORMATION_ACQUISITION_FAILURE.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		OPTION_MENU = new int[OptionMenu.values().length];
		try {
			OPTION_MENU[OptionMenu.MENU_PRINTER_SEARCH.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			OPTION_MENU[OptionMenu.MENU_CANCEL_SEARCH.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			OPTION_MENU[OptionMenu.MENU_SELECT_PRINTER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			OPTION_MENU[OptionMenu.MENU_DISCONNECT_COMMUNICATION.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			OPTION_MENU[OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			OPTION_MENU[OptionMenu.MENU_WRITE_SETTINGS_TO_PRINTER.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			OPTION_MENU[OptionMenu.MENU_OPEN_FILE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			OPTION_MENU[OptionMenu.MENU_SAVE_FILE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			OPTION_MENU[OptionMenu.MENU_LOAD_FACTORY_DEFAULT_SETTING.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			OPTION_MENU[OptionMenu.MENU_TEST_PRINTING.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			// MENU_PRINTER_INFORMATION ends the table with 11. A menu constant that OptionMenu
			// gains later reads 0 here unless an entry is added for it.
			OPTION_MENU[OptionMenu.MENU_PRINTER_INFORMATION.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
	}
}

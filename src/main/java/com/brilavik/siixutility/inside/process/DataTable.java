package com.brilavik.siixutility.inside.process;

//====================================================================
// データ種類
//====================================================================
public enum DataTable {
	DATA_TABLE_NONE ,						// 未定
	DATA_TABLE_MEMORY_SWITCH_SETTING ,		// メモリスイッチ設定
	DATA_TABLE_BLUETOOTH_SETTING ,			// Bluetooth設定
	DATA_TABLE_WIRELESS_SETTING ,			// 無線LAN設定
	/**
	 * SwitchBranchTable reads ordinal() at load time, so these constants may be reordered.
	 */
	DATA_TABLE_DISPLAY_SETTING ,			// 表示切替設定
}

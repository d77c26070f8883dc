package com.brilavik.siixutility.inside.process;

//====================================================================
// メニュー
//====================================================================
public enum OptionMenu {
	MENU_PRINTER_SEARCH ,						// プリンター検索
	MENU_CANCEL_SEARCH  ,						// 検索キャンセル
	MENU_SELECT_PRINTER ,						// 接続するプリンタの選択
	MENU_DISCONNECT_COMMUNICATION ,				// 通信切断
	MENU_LOAD_SETTINGS_FROM_THE_PRINTER ,		// プリンターから設定を読み込む
	MENU_WRITE_SETTINGS_TO_PRINTER ,			// プリンターに設定を書き込む
	MENU_OPEN_FILE ,							// ファイルを開く
	MENU_SAVE_FILE ,							// ファイルを保存する
	MENU_LOAD_FACTORY_DEFAULT_SETTING ,			// 工場デフォルト設定を読み込み
	MENU_TEST_PRINTING,							// テスト印字
	MENU_PRINTER_INFORMATION,					// プリンター情報読み出し
	/**
	 * MENU_SETTING_BROWSER has no entry in the SwitchBranchTable menu table, so its branch number
	 * there stays 0.
	 */
	MENU_SETTING_BROWSER,						// 設定ブラウザー
}

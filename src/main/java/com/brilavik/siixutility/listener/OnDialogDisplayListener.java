package com.brilavik.siixutility.listener;

import com.brilavik.siixutility.inside.process.OptionMenu;

/**
 * Callbacks that show a dialog for an OptionMenu, either on failure or on a setting change.
 */
public interface OnDialogDisplayListener {
    /**
     * エラー時のダイアログ表示を扱う
     * @param optionMenu 表示するオプションメニュー
     * @param string エラーの情報
     */
    void onFailureDialogDisplayListener(OptionMenu optionMenu, String string);

    /**
     * 設定変更時のダイアログを表示を扱う
     * @param optionMenu 表示するオプションメニュー
     * @param object 保存する設定の情報
     */
    void onSettingChangeDialogDisplayListener(OptionMenu optionMenu, Object object);
}

/*
 * Holds the data for one settings-list row, which is either a heading that carries only a setting
 * name or a DIP row with a name, the current item name, a colour flag and two positions. Only the
 * item name and the colour flag have setters, so a DIP row can be updated in place after a value
 * is chosen. Fields the chosen constructor does not set stay null, false or 0.
 */
package com.brilavik.siixutility.format.item.ui;

public class SettingItem {
    public static final int LAYOUT_TYPE_SETTING_NAME = 0;
    public static final int LAYOUT_TYPE_DIP_NAME_AND_VALUE = 1;

    private int mLayoutType = LAYOUT_TYPE_SETTING_NAME;
    private String mSettingName;
    private String mDipName;
    private String mDipItemName;
    private boolean mColorSwitchFlag = false;
    /**
     * Heading rows leave both positions at 0, so a 0 here does not by itself mark a DIP row.
     */
    private int mSettingItem_Position;
    private int mDipItem_Position;

    private SettingItem() {
    }

    /**
     * Heading row: the DIP fields stay null and the flag stays false.
     */
    public SettingItem(int layoutType, String settingName) {
        mLayoutType = layoutType;
        mSettingName = settingName;
    }

    /**
     * DIP row: the setting name stays null. The two positions are stored exactly as given.
     */
    public SettingItem(int layoutType, String dipName, String dipItemName, boolean colorSwitchFlag, int settingItem_Position, int dipItem_Position) {
        mLayoutType = layoutType;
        mDipName = dipName;
        mDipItemName = dipItemName;
        mColorSwitchFlag = colorSwitchFlag;
        mSettingItem_Position = settingItem_Position;
        mDipItem_Position = dipItem_Position;
    }

    public int getLayoutType() {
        return mLayoutType;
    }

    public String getSettingName() {
        return mSettingName;
    }

    public String getDipName() {
        return mDipName;
    }

    public void setDipItemName(String itemName) {
        mDipItemName = itemName;
    }

    public String getDipItemName() {
        return mDipItemName;
    }

    public void setColorSwitchFlag(boolean colorSwitchFlag) {
        mColorSwitchFlag = colorSwitchFlag;
    }

    public boolean isColorSwitchFlag() {
        return mColorSwitchFlag;
    }

    public int getSettingItem_Position() { return mSettingItem_Position; }

    public int getDipItem_Position() { return mDipItem_Position; }
}

/*
 * Holds one choice for a DipInfo setting in one of two forms, picked by the constructor used: a
 * named option with a fixed byte value, or a numeric range with minimum and maximum bounds. Fields
 * of the other form keep their defaults.
 */
package com.brilavik.siixutility.format.item.dip;

public class DipItem {

    private String mItemName_jp;
    private String mItemName_en;
    private byte mValue;

    /**
     * Both bounds stay 0 for a named option, so a 0 to 0 range does not by itself mark which form
     * an item has.
     */
    private int mMinimumValue = 0;
    private int mMaximumValue = 0;

    private DipItem() {
    }

    public DipItem(String itemName_jp,
                   String itemName_en,
                   byte value) {
        this.mItemName_jp = itemName_jp;
        this.mItemName_en = itemName_en;
        this.mValue = value;
    }

    public DipItem(int minimumValue, int maximumValue) {
        this.mMinimumValue = minimumValue;
        this.mMaximumValue = maximumValue;
    }

    public String getItemName_en() {
        return mItemName_en;
    }

    public String getItemName_jp() {
        return mItemName_jp;
    }

    public byte getValue() {
        return mValue;
    }

    /**
     * enabled when {@link DipItem#mValue} parameter is not set.
     */
    public int getMinimumValue() {
        return mMinimumValue;
    }

    /**
     * enabled when {@link DipItem#mValue} parameter is not set.
     */
    public int getMaximumValue() {
        return mMaximumValue;
    }
}

/*
 * Describes one setting item inside a block of settings bytes: its DipId, names in two languages,
 * visibility, where its value sits, how it is entered and its candidate values.
 * SettingInfo.getmDipData finds entries by DipId and reads the byte and bit fields to cut the
 * value out.
 */
package com.brilavik.siixutility.format.item.dip;

import java.util.ArrayList;

public class DipInfo {

    public static final int INPUT_METHOD_LIST = 0;
    public static final int INPUT_METHOD_NUMBER = 1;
    public static final int INPUT_METHOD_CHARACTER = 2;
    public static final int INPUT_METHOD_PASSWORD = 3;

    private String mDipName_jp;
    private String mDipName_en;
    private boolean mVisible;
    /**
     * Null when the constructor's number matches no DipId constant.
     */
    private DipId mDipId;
    private int mBytePosition;
    /**
     * First bit used within the byte at mBytePosition; getmDipData applies it only to one-byte
     * values.
     */
    private int mBitPosition;
    /**
     * getmDipData copies bitLength/8 bytes, or one byte when that comes to 0.
     */
    private int mBitLength;
    private int mInputMethod;
    /**
     * Kept by reference, so later changes to the caller's list show through getDipItems.
     */
    private ArrayList<DipItem> mDipItems;

    private DipInfo() {
    }

    public DipInfo(int dipIdNumber,
                   String dipName_jp,
                   String dipName_en,
                   boolean visible,
                   int bytePosition,
                   int bitPosition,
                   int bitLength,
                   int inputMethod,
                   ArrayList<DipItem> items) {
        this.mDipId = DipId.getDipId(dipIdNumber);
        this.mDipName_jp = dipName_jp;
        this.mDipName_en = dipName_en;
        this.mVisible = visible;
        this.mBytePosition = bytePosition;
        this.mBitPosition = bitPosition;
        this.mBitLength = bitLength;
        this.mInputMethod = inputMethod;
        this.mDipItems = items;
    }


    public String getDipName_jp() {
        return mDipName_jp;
    }

    public String getDipName_en() {
        return mDipName_en;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public DipId getDipId() {
        return mDipId;
    }

    public int getBytePosition() {
        return mBytePosition;
    }

    public int getBitPosition() {
        return mBitPosition;
    }

    public int getBitLength() {
        return mBitLength;
    }

    public int getInputMethod() {
        return mInputMethod;
    }

    public ArrayList<DipItem> getDipItems() {
        return mDipItems;
    }
}

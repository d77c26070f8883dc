/*
 * Keeps one group of settings as raw bytes next to the DipInfo layout that says where each item
 * lives in them. Two equal-length buffers are held, current data given at construction and
 * comparison data that starts all zero, and the setters copy into these arrays instead of
 * replacing them. getmDipData picks a buffer by dataType, finds the first DipInfo with the
 * requested DipId and returns that item's bytes, masking one-byte items to their bit range.
 */
package com.brilavik.siixutility.format.item.dip;

import com.brilavik.java_assistant.ByteManager;

import java.util.ArrayList;

public class SettingInfo {

    public static final int DATA_CURRENT = 0;
    public static final int DATA_COMPARISON = 1;

    private String mSettingName_jp;
    private String mSettingName_en;
    boolean mVisible;
    private byte[] mDip_currentData;
    private byte[] mDip_comparisonData;
    private ArrayList<DipInfo> mItems;
    /**
     * Used only by getmDipData to build and apply the bit mask.
     */
    private ByteManager mByteManager = new ByteManager();

    private SettingInfo() {// empty constructor
    }


    public SettingInfo(String settingName_jp,
                       String settingName_en,
                       boolean visible,
                       byte[] data,
                       ArrayList<DipInfo> items) {
        this.mSettingName_jp = settingName_jp;
        this.mSettingName_en = settingName_en;
        this.mVisible = visible;
        // Stored by reference, so the caller shares this buffer.
        this.mDip_currentData = data;
        // Same length as the current data and zero-filled at start.
        this.mDip_comparisonData = new byte[data.length];
        this.mItems = items;
    }

    public String getSettingName_jp() {
        return mSettingName_jp;
    }

    public String getSettingName_en() {
        return mSettingName_en;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setDip_currentData(byte[] data) {
        // A longer input throws IndexOutOfBoundsException; a shorter one leaves the trailing bytes
        // unchanged.
        System.arraycopy(data, 0, mDip_currentData, 0, data.length);
    }

    public byte[] getDip_currentData() {
        return mDip_currentData;
    }

    public void setDip_comparisonData(byte[] data) {
        System.arraycopy(data, 0, mDip_comparisonData, 0, data.length);
    }

    public byte[] getDip_comparisonData() {
        return mDip_comparisonData;
    }

    public ArrayList<DipInfo> getItems() {
        return mItems;
    }


    /**
     * Getting data of DIP.
     * Need to set argument. dataType(0:current, 1:comparison), dipId.
     *
     * @param dataType Use {@link SettingInfo#DATA_CURRENT} or {@link SettingInfo#DATA_COMPARISON} as argument.
     * @return DIP data.
     */
    public byte[] getmDipData(int dataType, DipId dipId) {
        byte[] data = null;
        // Returned as null when no DipInfo carries the requested DipId.
        byte[] dipData = null;
        switch (dataType) {
            case DATA_CURRENT:
                data = new byte[mDip_currentData.length];
                System.arraycopy(mDip_currentData, 0, data, 0, mDip_currentData.length);
                break;
            case DATA_COMPARISON:
                data = new byte[mDip_comparisonData.length];
                System.arraycopy(mDip_comparisonData, 0, data, 0, mDip_comparisonData.length);
                break;
        }
        // Stops at the first match, so with duplicate DipIds only the earliest entry counts.
        for (int i = 0; i < mItems.size(); i++) {
            DipInfo tmpItem = mItems.get(i);
            int bytePosition = 0;
            int bitPosition = 0;
            int bitLength = 0;

            if (tmpItem.getDipId() == dipId) {
                bytePosition = tmpItem.getBytePosition();
                bitPosition = tmpItem.getBitPosition();
                bitLength = tmpItem.getBitLength();
                // Integer division: 16 bits gives 2 bytes, 12 gives 1 and 3 gives 0, which is
                // raised to 1 below.
                int dataLength = bitLength / 8;

                if (dataLength == 0) {
                    dataLength = 1;
                }

                dipData = new byte[dataLength];
                // Bytes are taken from bytePosition as they are; the bit position is ignored for
                // multi-byte values.
                System.arraycopy(data, bytePosition, dipData, 0, dataLength);

                if (dataLength == 1) {
                    // mask out the bits outside the item's bit range
                    byte bit = 0;
                    // For bitPosition 2 and bitLength 3 the flags for bits 2, 3 and 4 are ORed;
                    // the AND then clears all other bits without shifting the value down.
                    for (int j = bitPosition; j < bitPosition + bitLength; j++) {
                        bit = mByteManager.bit_OR(bit, mByteManager.getBIT_FLAG(j));
                    }
                    dipData[0] = mByteManager.bit_AND(dipData[0], bit);
                }
                break;
            }
        }

        return dipData;
    }
}

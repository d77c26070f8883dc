package com.brilavik.siixutility.format.item.dip;

/**
 * Maps each DIP setting to its number. Lookup scans for the first equal number, so numbers must
 * stay unique. They fall in bands: 0, 100, 801-807 and 901-903.
 */
public enum DipId {
    // メモリスイッチ設定
    DIP_ID_MEMORY_SWITCH(0),
    // 表示内容設定
    DIP_ID_DISPLAY_MEMORY_SWITCH(100),
    // Bluetoothデバイス名設定
    DIP_ID_BLUETOOTH_DEVICE_NAME(801),
    // ペアリング時PINコード
    DIP_ID_PINCODE(802),
    // iOS自動接続
    DIP_ID_IOS_AUTO_CONNECTION(803),
    // デバイス検出時の応答
    DIP_ID_INQUIRY_RESPONSE(804),
    // Bluetoothプロファイル
    DIP_ID_PROFILE(805),
    // セキュリティモード
    DIP_ID_SECURITY_MODE(806),
    // SSP接続時の動作設定
    DIP_ID_ASSOCMODEL(807),
    DIP_ID_DHCP_TIMEOUT(901),
    DIP_ID_SAVE_DHCP_INFORMATION(902),
    DIP_ID_RECEIVE_TIMEOUT(903);

    private final int mDipId;
    DipId(int id) {
        mDipId = id;
    }

    /**
     * Looks up the DipId with the given number.
     *
     * @param dipIdNumber DIP Id number
     * @return matching DipId, or null if none matches
     */
    public static DipId getDipId(int dipIdNumber){
        // Linear scan over every constant on each call. An unknown number falls through to null
        // rather than throwing.
        for (DipId dipId : DipId.values()) {
            if (dipId.getDipIdNumber() == dipIdNumber) return dipId;
        }

        return null;
    }

    /**
     * get DIP Id number
     */
    public int getDipIdNumber() {
        return mDipId;
    }
}

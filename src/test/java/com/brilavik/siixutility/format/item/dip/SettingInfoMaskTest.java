package com.brilavik.siixutility.format.item.dip;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayList;

import org.junit.Test;

/**
 * A setting item's bits are cut out of its byte with the mask ByteManager.getBIT_FLAG builds.
 */
public class SettingInfoMaskTest {

    @Test
    public void itemBitsAreMaskedInPlace() {
        ArrayList<DipInfo> items = new ArrayList<>();
        // byte 1, bits 2 to 4
        items.add(new DipInfo(DipId.DIP_ID_MEMORY_SWITCH.getDipIdNumber(), "jp", "en", true, 1, 2, 3, DipInfo.INPUT_METHOD_LIST,
                new ArrayList<DipItem>()));
        SettingInfo info = new SettingInfo("jp", "en", true, new byte[]{(byte) 0xFF, 0x33}, items);

        assertArrayEquals(new byte[]{0x10}, info.getmDipData(SettingInfo.DATA_CURRENT, DipId.DIP_ID_MEMORY_SWITCH));
    }
}

package com.brilavik.siixutility.inside.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brilavik.siixutility.format.item.dip.DipInfo;
import com.brilavik.siixutility.format.item.dip.SettingInfo;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * appinfo.json and every template it names load through the app's JsonFile, with the byte lengths
 * ProcessManager and the file classes rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonFileAssetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final JsonFile jsonFile = new JsonFile();

    @Test
    public void appInfoAndTemplatesLoadWithTheirLengths() {
        JsonNode printers = jsonFile.load(context, "appinfo.json");
        assertEquals(2, printers.size());
        for (int p = 0; p < printers.size(); p++) {
            PrinterInfo printer = jsonFile.getPrinterInfo(printers, p);
            assertTrue(printer.getModelId()[0] != 0 && printer.getTypeId()[0] != 0);
            // .scs header bytes 00 01 08 06: the 390-byte file size
            assertEquals(390, (printer.getFileSize()[1] << 8) | (printer.getFileSize()[2] << 4) | printer.getFileSize()[3]);

            assertEquals(40, totalLength(printer.getFilePath_MemorySwitchSetting(), false));
            assertEquals(printer.isBluetoothCommand() ? 53 : 52, totalLength(printer.getFilePath_BluetoothSetting(), true));
            if (!printer.getFilePath_WirelessLanSetting().equals("")) {
                assertEquals(5, totalLength(printer.getFilePath_WirelessLanSetting(), true));
            }
            if (!printer.getFilePath_DisplaySetting().equals("")) {
                assertEquals(16, totalLength(printer.getFilePath_DisplaySetting(), false));
            }
        }
        assertNotEquals(jsonFile.getPrinterInfo(printers, 0).getFileVersion(), jsonFile.getPrinterInfo(printers, 1).getFileVersion());
    }

    /**
     * Sum of the template's data lengths. For an item-by-item table (Bluetooth, wireless LAN) each
     * item must start where the previous one ended, since ProcessManager.load and
     * ScsFile.getSettingValue join the values in table order.
     */
    private int totalLength(String fileName, boolean itemByItem) {
        JsonNode node = jsonFile.load(context, fileName);
        int total = 0;
        for (int i = 0; i < node.size(); i++) {
            SettingInfo info = jsonFile.getSettingData(node, i);
            if (itemByItem) {
                int position = 0;
                for (DipInfo item : info.getItems()) {
                    assertTrue(fileName, item.getDipId() != null && item.getBytePosition() == position);
                    position += Math.max(1, item.getBitLength() / 8);
                }
                assertEquals(fileName, position, info.getDip_currentData().length);
            }
            total += info.getDip_currentData().length;
        }
        return total;
    }
}

/*
 * Each of the first two supported printers is set up in the app, its Bluetooth template is loaded
 * into the setting table and marker bytes are written into the current data. The table is then
 * saved through ProcessManager.executeWriteFile and the file's length and service ID are checked.
 * The data is overwritten and the file is opened again through executeReadFile. The anonymous
 * ConcreteHandler and run() share the result field, so each request must finish before the next
 * step reads the file or the table.
 */
package com.brilavik.siixutility.inside.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.OptionMenu;
import com.brilavik.siixutility.inside.process.ProcessManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Saves a Bluetooth setting table to a .scs file and opens it again through ProcessManager, for
 * the version-1 printer (EXAMPLE-A) and the version-10 printer (EXAMPLE-B).
 */
@RunWith(RobolectricTestRunner.class)
public class ScsFileRoundTripTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppInfo app = (AppInfo) RuntimeEnvironment.getApplication();
    private Object result;
    private final ConcreteHandler handler = new ConcreteHandler() {
        @Override
        protected void processMessage(Message msg) {
            // Only these message codes store msg.obj; every other message is ignored, so result
            // stays null until one of them arrives.
            if (msg.what == ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION || msg.what >= ConcreteHandler.MESSAGE_DIALOG_MOVE_PRINTER_CHANGE_WARNING) {
                result = msg.obj;
            }
        }
    };

    @Test
    public void bluetoothSettingsComeBackFromVersion1And10Files() throws Exception {
        app.mProcessManager = new ProcessManager();     // started by run() once the first request is queued
        for (int printerNo = 0; printerNo < 2; printerNo++) {
            PrinterInfo printer = app.mSupportPrinter.get(printerNo);
            app.mPrinterListNumber = printerNo;
            app.mIsPrinterSelected = true;
            app.mInterface = Interface.BLUETOOTH;
            app.mModelId = printer.getModelId()[0];
            app.mTypeId = printer.getTypeId()[0];
            app.mDataTable = DataTable.DATA_TABLE_BLUETOOTH_SETTING;
            app.deleteDataTable();
            JsonFile jsonFile = new JsonFile();
            JsonNode node = jsonFile.load(app, printer.getFilePath_BluetoothSetting());
            app.mSettingTable.add(jsonFile.getSettingData(node, 0));
            app.mFactorySettingTable.add(jsonFile.getSettingData(node, 0));
            // The edits below only reach the saved file if this array is the table's own data,
            // which the final comparisons depend on.
            byte[] data = app.mSettingTable.get(0).getDip_currentData();
            data[0] = 'Z';          // device name
            data[50] = 0x08;        // security mode
            data[51] = 0x10;        // SSP confirmation (DIP_ID_ASSOCMODEL)
            // This copy is taken before saving so the reopened data can be compared against it.
            byte[] saved = data.clone();

            String name = "printer" + printerNo + ".scs";
            run(() -> app.mProcessManager.executeWriteFile(app, app, handler, OptionMenu.MENU_SAVE_FILE, folder.getRoot().getPath(), name));
            File file = new File(folder.getRoot(), name);
            // 390 is the size appinfo.json gives every printer, as JsonFileAssetsTest checks.
            assertEquals(390, file.length());
            // Service ID: format 1 (00 00 00 01) or 1.0 (00 00 01 00) after the start command
            byte[] bytes = Files.readAllBytes(file.toPath());
            int service = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length;
            // The service ID starts right after the start command. Version 1 gives bytes 00 01 at
            // service+2 and service+3, so (0 << 4) | 1 = 0x01. Version 10 gives 01 00, so (1 << 4)
            // | 0 = 0x10.
            assertEquals(printer.getFileVersion() == 1 ? 0x01 : 0x10, (bytes[service + 2] << 4) | bytes[service + 3]);

            // Any byte that opening the file does not restore stays 0x7F and fails the
            // comparisons.
            Arrays.fill(data, (byte) 0x7F);
            run(() -> app.mProcessManager.executeReadFile(app, app, handler, OptionMenu.MENU_OPEN_FILE, file.getPath(), true));
            byte[] opened = app.mSettingTable.get(0).getDip_currentData();
            // Byte 51 is checked for both printers, whether or not they have Bluetooth commands.
            assertEquals(saved[51], opened[51]);
            if (printer.isBluetoothCommand()) {
                // a printer with Bluetooth commands keeps every item but the PIN code in the file
                Arrays.fill(saved, 32, 48, (byte) 0);
                // Bytes 32 to 47, sixteen in all, are zeroed in the expected copy, so every other
                // byte must match exactly.
                assertArrayEquals(saved, opened);
            }
        }
    }

    /**
     * The request is queued before start(). Polling then lasts at most 500 rounds of 10 ms, about
     * 5 seconds, and idles the main looper each round so the handler's messages are delivered. A
     * result that is not a String fails the test, with its text as the message.
     */
    private void run(Runnable request) throws InterruptedException {
        result = null;
        request.run();
        app.mProcessManager.start();
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(result), result instanceof String);
    }
}

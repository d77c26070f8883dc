/*
 * Drives MainActivity through AppRig and tells which screen is showing by the fragment in the
 * content container, using helpers shared from SaveOpenFileTest. The first test opens the app
 * information and licence screens from the options menu and checks their texts. The second writes
 * a settings file into the emulated Documents folder, opens it from the guide screen that row 3
 * shows with no printer, then takes the read path that starts the device search and selects a
 * printer over TCP. The third checks that Back leaves an unedited setting screen at once, asks
 * before discarding edits and asks before finishing the activity from home.
 */
package com.brilavik.siixutility;

import static com.brilavik.siixutility.SaveOpenFileTest.assertShown;
import static com.brilavik.siixutility.SaveOpenFileTest.current;
import static com.brilavik.siixutility.SaveOpenFileTest.dialog;
import static com.brilavik.siixutility.SaveOpenFileTest.tapRow;
import static com.brilavik.siixutility.SaveOpenFileTest.values;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.siixutility.fragment.AppInfoFragment;
import com.brilavik.siixutility.fragment.GuideFragment;
import com.brilavik.siixutility.fragment.HomeFragment;
import com.brilavik.siixutility.fragment.LicenseInfoFragment;
import com.brilavik.siixutility.fragment.MemorySwitchSettingFragment;
import com.brilavik.standin.StandInPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * The home menu's app information and licence screens, the guide a setting row shows with no
 * printer, and what Back does on home and on a setting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensAndBackTest {

    @Test
    public void appInformationAndLicencesOpenFromHomeMenu() throws Exception {
        try (AppRig rig = new AppRig()) {
            MainActivity main = rig.startFromLauncher();
            // clickMenuItem dispatches the item as if the user picked it, and idle runs the
            // fragment transaction it commits, so current then sees the new screen.
            shadowOf(main).clickMenuItem(R.id.menu_app_info);
            rig.idle();
            assertTrue(current(main) instanceof AppInfoFragment);
            assertEquals(rig.mContext.getString(R.string.app_name), text(main, R.id.value_appname));
            assertEquals(BuildConfig.VERSION_NAME, text(main, R.id.value_appver));
            assertEquals(rig.mContext.getString(R.string.copyright), text(main, R.id.value_copyright));

            // Back from the information screen must land on home, because the licence item is
            // picked from there.
            main.onBackPressed();
            rig.idle();
            assertTrue(current(main) instanceof HomeFragment);
            shadowOf(main).clickMenuItem(R.id.menu_open_source_license);
            rig.idle();
            assertTrue(current(main) instanceof LicenseInfoFragment);
            assertShown(main, rig.mContext.getString(R.string.license_info_library_zxing_embedded));
            assertShown(main, rig.mContext.getString(R.string.license_info_library_jackson));
        }
    }

    @Test
    public void settingRowWithNoPrinterShowsGuideLeadingToOpenFileAndPrinterRead() throws Exception {
        try (AppRig rig = new AppRig()) {
            MainActivity main = rig.startFromLauncher();
            // The file picker lists external storage only with these permissions. mkdirs returns
            // false if the folder is already there, so the assertion also shows that the folder
            // starts absent.
            shadowOf(rig.appInfo()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
            assertTrue(folder.mkdirs());
            // A 40-byte switch block that is zero except for one byte, so the comparison later
            // shows that the file's bytes were loaded and not zero defaults.
            byte[] switches = new byte[40];
            switches[7] = 0x42;
            // The file is laid out as command frames in order: the ruled-line start and end
            // commands around the model ID frame, then the all-function settings change followed
            // by the switch bytes, then the null command.
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            file.write(PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand());
            file.write(PrinterCommand.COMMAND_0x28.getPrinterCommand());
            file.write("3231".getBytes());      // model ID 0x21 (EXAMPLE-A)
            file.write(PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand());
            file.write(PrinterCommand.COMMAND_ALL_FUNCTION_SETTINGS_CHANGE.getPrinterCommand());
            file.write(switches);
            file.write(PrinterCommand.COMMAND_NULL.getPrinterCommand());
            // The picker reaches this file by the names "Documents" and "saved.sms", which tapRow
            // matches.
            Files.write(new File(folder, "saved.sms").toPath(), file.toByteArray());

            // Open file: the file's settings are shown with no printer
            ((ListView) main.findViewById(R.id.ui_list)).getChildAt(3).findViewById(R.id.textView_screen_name).performClick();
            rig.idle();
            // With no printer selected, the setting row leads to the guide and not to a setting
            // screen.
            assertTrue(current(main) instanceof GuideFragment);
            assertShown(main, rig.mContext.getString(R.string.guide_text_message));
            // The guide's open-file button opens the picker; tapRow picks each row by its name and
            // type label, the folder first and then the file.
            main.findViewById(R.id.button_menu_open_flie).performClick();
            rig.idle();
            tapRow(rig, main, "Documents", R.string.file_info_word_directory_type);
            tapRow(rig, main, "saved.sms", R.string.file_info_word_file_type);
            main.findViewById(R.id.button_ok).performClick();
            // waitFor polls the looper for up to ten seconds instead of idling once, since the
            // switch screen comes only after the file is loaded.
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment);
            // values gives the switch bytes the app holds; equality with the block written shows
            // every byte of the file arrived.
            assertArrayEquals(switches, values(rig));
            main.onBackPressed();
            rig.idle();

            // Read: device search opens; once a printer is picked there, its settings are read
            ((ListView) main.findViewById(R.id.ui_list)).getChildAt(3).findViewById(R.id.textView_screen_name).performClick();
            rig.idle();
            // Row 3 again shows the guide, and its read button carries the read-printer text.
            Button read = main.findViewById(R.id.button_menu_read);
            assertEquals(rig.mContext.getString(R.string.option_menu_read_printer_settings), read.getText().toString());
            read.performClick();
            // The started intent is kept so that receiveResult below can answer it as the search
            // screen would.
            Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(DeviceSearchActivity.class.getName(), search.getComponent().getClassName());
            // The printer is served and selected before the result arrives, so a printer is
            // already selected when the app handles it; the result carries null data.
            rig.serve(new StandInPrinter((byte) 0x21, (byte) 0x01, (byte) 0));
            rig.selectOverTcp();
            shadowOf(main).receiveResult(search, Activity.RESULT_OK, null);
            // Waits for both the setting screen and the data table the read fills.
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment && rig.appInfo().hasDataTable());
        }
    }

    @Test
    public void backAsksBeforeDiscardingEditsAndBeforeExiting() throws Exception {
        try (AppRig rig = new AppRig()) {
            // serve sets the port properties that selectOverTcp's connection uses, so it runs
            // before the selection.
            rig.serve(new StandInPrinter((byte) 0x21, (byte) 0x01, (byte) 0));
            MainActivity main = rig.startFromLauncher();
            rig.selectOverTcp();
            ListView home = main.findViewById(R.id.ui_list);

            // Unedited: Back leaves at once
            home.getChildAt(3).findViewById(R.id.textView_screen_name).performClick();
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment);
            main.onBackPressed();
            rig.idle();
            assertTrue(current(main) instanceof HomeFragment);
            // Leaving an unedited screen also drops the data table.
            assertFalse(rig.appInfo().hasDataTable());

            // Edited: Back asks, and OK discards the edit
            ((ListView) main.findViewById(R.id.ui_list)).getChildAt(3).findViewById(R.id.textView_screen_name).performClick();
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment);
            // mIsEdited is set directly instead of editing a row.
            rig.appInfo().mIsEdited = true;
            main.onBackPressed();
            rig.idle();
            // With an edit, Back stays on the screen and shows the discard dialog, which dialog
            // finds by its message.
            assertTrue(current(main) instanceof MemorySwitchSettingFragment);
            dialog(rig.mContext.getString(R.string.finish_setting_fragment_dialog_text_message))
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.idle();
            assertTrue(current(main) instanceof HomeFragment);
            assertFalse(rig.appInfo().hasDataTable());

            // Home: Back asks before exiting; Cancel stays, OK ends the app
            main.onBackPressed();
            rig.idle();
            // Cancel keeps the activity running; OK after the second Back finishes it, which
            // isFinishing reports.
            dialog(rig.mContext.getString(R.string.finish_app_dialog_text_message))
                    .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            rig.idle();
            assertFalse(main.isFinishing());
            main.onBackPressed();
            rig.idle();
            dialog(rig.mContext.getString(R.string.finish_app_dialog_text_message))
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.idle();
            assertTrue(main.isFinishing());
        }
    }

    /**
     * Looks the id up in the whole activity; the cast fails if the view is no TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}

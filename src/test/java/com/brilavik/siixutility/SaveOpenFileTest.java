/*
 * Exercises saving settings to a file and opening it again, end to end under Robolectric. Each
 * test starts the app through AppRig against a StandInPrinter and opens a setting screen from
 * home's list. It then changes values directly in appInfo's mSettingTable and saves them through
 * the options menu, the FileFragment folder list and the FileNameFragment. Next it overwrites
 * every value with 0x7F and opens the file back, checking the table returns to what was saved. The
 * static helpers values, scramble, current, tapRow and dialog are package-visible, and
 * SearchAndSelectTest reads the table through values. Steps that start work the test does not run
 * itself, such as a file write or a fragment change, are followed by idle or by waitFor on a
 * condition before anything on screen is checked.
 */
package com.brilavik.siixutility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.siixutility.fragment.FileFragment;
import com.brilavik.siixutility.fragment.FileNameFragment;
import com.brilavik.siixutility.fragment.MemorySwitchSettingFragment;
import com.brilavik.siixutility.format.item.file.FileItem;
import com.brilavik.standin.StandInPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Saving settings to a file and opening it again, from the setting screen's menu through the
 * folder list and the file name screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveOpenFileTest {

    @Test
    public void memorySwitchesSavedToSmsFileComeBackWhenOpened() throws Exception {
        try (AppRig rig = new AppRig()) {
            rig.serve(new StandInPrinter((byte) 0x21, (byte) 0x01, (byte) 0));
            MainActivity main = rig.startFromLauncher();
            rig.selectOverTcp();
            ((ListView) main.findViewById(R.id.ui_list)).getChildAt(3).findViewById(R.id.textView_screen_name).performClick();
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment);
            File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
            // mkdirs returns false when the folder already exists, so this also checks that the
            // test's storage starts without it.
            assertTrue(folder.mkdirs());
            // If this file were listed, the later check that Documents shows exactly two rows, the
            // return row and the saved .sms, would fail.
            assertTrue(new File(folder, "display.smsd").createNewFile());   // not listed for memory switches
            // values as a user's edits leave them (PrinterMenuTest edits them through the dialogs)
            rig.appInfo().mSettingTable.get(0).getDip_currentData()[0] = 0x15;
            rig.appInfo().mSettingTable.get(3).getDip_currentData()[1] = 0x2A;

            // Save: storage permission asked first, then the folder list and the dated name
            shadowOf(main).clickMenuItem(R.id.menu_save_file);
            rig.idle();
            // dialog fails unless the latest dialog shows the storage rationale text, so a
            // different first dialog stops the test here.
            AlertDialog why = dialog(rig.mContext.getString(R.string.explanation_of_authority_message_storage));
            why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.idle();
            // Robolectric records the request instead of answering it. The grant goes onto the
            // application shadow so later permission checks pass, and the result is handed to the
            // activity by hand; both entries are 0, which is PackageManager.PERMISSION_GRANTED.
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            shadowOf(rig.appInfo()).grantPermissions(request.requestedPermissions);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
            rig.idle();
            // Entering Documents and pressing OK on the folder screen makes it the target folder
            // and moves on to the name screen.
            tapRow(rig, main, "Documents", R.string.file_info_word_directory_type);
            main.findViewById(R.id.button_ok).performClick();
            rig.idle();
            assertTrue(current(main) instanceof FileNameFragment);
            String name = ((EditText) main.findViewById(R.id.editText_saveFileName)).getText().toString();
            // The proposed name is A_ followed by an 8-digit and then a 6-digit group; the name is
            // the assertion message, so a mismatch shows it.
            assertTrue(name, name.matches("A_\\d{8}_\\d{6}"));
            main.findViewById(R.id.button_ok).performClick();
            // The save ends by returning to the setting screen, and waitFor polls for that before
            // the result message is looked for.
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment);
            assertShown(main, rig.mContext.getString(R.string.option_menu_execution_result_message_open_save_success));
            File file = new File(folder, name + ".sms");
            // 52 bytes is 11 leading bytes, the 40 setting values read back below from bytes 11 up
            // to 51, and 1 trailing byte.
            assertEquals(52, file.length());

            // Saving again under the same name asks first
            rig.appInfo().mSettingTable.get(1).getDip_currentData()[0] = 0x33;
            // The value is changed after the first save and captured here, so the overwrite is
            // only proven if the file's content changes to match.
            byte[] saved = values(rig);
            shadowOf(main).clickMenuItem(R.id.menu_save_file);
            rig.idle();
            tapRow(rig, main, "Documents", R.string.file_info_word_directory_type);
            main.findViewById(R.id.button_ok).performClick();
            rig.idle();
            ((EditText) main.findViewById(R.id.editText_saveFileName)).setText(name);
            main.findViewById(R.id.button_ok).performClick();
            rig.idle();
            dialog(rig.mContext.getString(R.string.overwrite_warning_dialog_text_message))
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment);
            // copyOfRange with 11 and 51 takes exactly the 40 value bytes, which must equal the
            // table as it stood before saving again.
            assertArrayEquals(saved, Arrays.copyOfRange(Files.readAllBytes(file.toPath()), 11, 51));

            // Open after an edit: the edit is given up first, then every value comes back
            scramble(rig);
            // The flag is what makes the open ask to discard edits first; scramble alone writes
            // the arrays without setting it.
            rig.appInfo().mIsEdited = true;
            shadowOf(main).clickMenuItem(R.id.menu_open_flie);
            rig.idle();
            dialog(rig.mContext.getString(R.string.edit_discaard_warning_dialog_text_message))
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.idle();
            ListView list = tapRow(rig, main, "Documents", R.string.file_info_word_directory_type);
            // Only two rows: the return row and the .sms file, so display.smsd is left out for
            // this screen.
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(rig.mContext.getString(R.string.file_info_word_Return_previous_directory_name), item(list, 0).getFileName());
            tapRow(rig, main, name + ".sms", R.string.file_info_word_file_type);
            main.findViewById(R.id.button_ok).performClick();
            // The screen fragment is the same before and after opening, so the first value leaving
            // 0x7F is what shows the load has landed.
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment
                    && rig.appInfo().mSettingTable.get(0).getDip_currentData()[0] != 0x7F);
            assertShown(main, rig.mContext.getString(R.string.option_menu_execution_result_message_open_file_success));
            assertArrayEquals(saved, values(rig));

            // A truncated file fails; a file for the other model asks, then loads as that model
            byte[] bytes = Files.readAllBytes(file.toPath());
            // 30 bytes is short of the 52 a whole file has.
            Files.write(new File(folder, "short.sms").toPath(), Arrays.copyOf(bytes, 30));
            bytes[6] = '2';         // model ID 0x22 (EXAMPLE-B) as text of text: "3232"
            Files.write(new File(folder, "other.sms").toPath(), bytes);
            // open waits for whatever dialog shows; dialog then requires the invalid-file message.
            open(rig, main, "short.sms");
            dialog(rig.mContext.getString(R.string.option_menu_execution_result_message_invalid_file))
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Scrambling again means the other-model load has to write every value for the
            // comparison below to pass.
            scramble(rig);
            open(rig, main, "other.sms");
            dialog(rig.mContext.getString(R.string.printer_change_warning_dialog_text_message_for_multiple_devices))
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Both parts must hold: a 40-value table and a first value equal to saved[0] instead
            // of 0x7F.
            rig.waitFor(() -> values(rig).length == 40 && values(rig)[0] == saved[0]);
            // Loading the other model's file leaves mPrinterListNumber at 1.
            assertEquals(1, rig.appInfo().mPrinterListNumber);
            assertArrayEquals(saved, values(rig));
        }
    }

    @Test
    public void displaySettingsSavedToSmsdFileComeBackWhenOpened() throws Exception {
        try (AppRig rig = new AppRig()) {
            rig.serve(new StandInPrinter((byte) 0x22, (byte) 0x02, (byte) 0x23));
            MainActivity main = rig.startFromLauncher();
            rig.selectOverTcp();
            ((ListView) main.findViewById(R.id.ui_list)).getChildAt(5).findViewById(R.id.textView_screen_name).performClick();
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment);
            // With both storage permissions already granted, the save menu goes straight to the
            // folder screen, with no rationale or system request.
            shadowOf(rig.appInfo()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            rig.appInfo().mSettingTable.get(0).getDip_currentData()[15] = 0x05;
            byte[] saved = values(rig);

            // Save in the storage root (no folder picked) under the proposed name
            shadowOf(main).clickMenuItem(R.id.menu_save_file);
            rig.idle();
            // OK without entering any folder saves in the storage root, where the file is looked
            // for below.
            main.findViewById(R.id.button_ok).performClick();
            rig.idle();
            String name = ((EditText) main.findViewById(R.id.editText_saveFileName)).getText().toString();
            assertTrue(name, name.matches("B_\\d{8}_\\d{6}"));
            main.findViewById(R.id.button_ok).performClick();
            rig.waitFor(() -> current(main) instanceof MemorySwitchSettingFragment);
            // 37 bytes for the .smsd file, against 52 for the .sms file of the first test.
            assertEquals(37, new File(Environment.getExternalStorageDirectory(), name + ".smsd").length());

            scramble(rig);
            shadowOf(main).clickMenuItem(R.id.menu_open_flie);
            rig.idle();
            tapRow(rig, main, name + ".smsd", R.string.file_info_word_file_type);
            main.findViewById(R.id.button_ok).performClick();
            // The first value leaving 0x7F marks the load as done.
            rig.waitFor(() -> values(rig)[0] != 0x7F);
            assertArrayEquals(saved, values(rig));

            // A folder removed while listed opens as an empty one
            File gone = new File(Environment.getExternalStorageDirectory(), "gone");
            // The folder exists while the open menu lists the root, and is deleted before its row
            // is tapped.
            assertTrue(gone.mkdir());
            shadowOf(main).clickMenuItem(R.id.menu_open_flie);
            rig.idle();
            assertTrue(gone.delete());
            // The one row left is the return row, since the folder has no contents to list.
            assertEquals(1, tapRow(rig, main, "gone", R.string.file_info_word_directory_type).getAdapter().getCount());
        }
    }

    /** Every setting byte of the table on screen, in table order. */
    static byte[] values(AppRig rig) {
        byte[] all = new byte[0];
        for (int i = 0; i < rig.appInfo().mSettingTable.size(); i++) {
            byte[] group = rig.appInfo().mSettingTable.get(i).getDip_currentData();
            all = Arrays.copyOf(all, all.length + group.length);
            // The copy goes into the tail just added by copyOf, at all.length - group.length.
            System.arraycopy(group, 0, all, all.length - group.length, group.length);
        }
        return all;
    }

    /**
     * Fills every value of every group with 0x7F in place, through the arrays getDip_currentData
     * returns; the tests then wait to see those bytes replaced.
     */
    static void scramble(AppRig rig) {
        for (int i = 0; i < rig.appInfo().mSettingTable.size(); i++) {
            Arrays.fill(rig.appInfo().mSettingTable.get(i).getDip_currentData(), (byte) 0x7F);
        }
    }

    static Fragment current(MainActivity main) {
        // The fragment held in the contents container is the screen the user sees.
        return main.getSupportFragmentManager().findFragmentById(R.id.contents);
    }

    static FileItem item(ListView list, int position) {
        return (FileItem) list.getAdapter().getItem(position);
    }

    /** Opens the file from the Documents folder through the menu, and waits for the result. */
    static void open(AppRig rig, MainActivity main, String name) throws Exception {
        // This does not answer a discard warning, so callers must have no pending edit. It waits
        // only until some dialog is showing, and callers check its message.
        shadowOf(main).clickMenuItem(R.id.menu_open_flie);
        rig.idle();
        tapRow(rig, main, "Documents", R.string.file_info_word_directory_type);
        tapRow(rig, main, name, R.string.file_info_word_file_type);
        main.findViewById(R.id.button_ok).performClick();
        rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** On the file screen, taps the row of the folder or file shown as the type; returns the list then shown. */
    static ListView tapRow(AppRig rig, MainActivity main, String name, int type) {
        // Only the FileFragment has list_file, so any other screen fails here first.
        assertTrue(current(main) instanceof FileFragment);
        ListView list = main.findViewById(R.id.list_file);
        // Rows are matched on the adapter's item, but the type text is read from getChildAt(i),
        // which is the same row only while the list is unscrolled and row i is on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item(list, i).getFileName().equals(name)) {
                assertEquals(rig.mContext.getString(type),
                        ((TextView) list.getChildAt(i).findViewById(R.id.textView_file_type)).getText().toString());
                // Position i is passed as both position and id.
                list.performItemClick(list.getChildAt(i), i, i);
                // The same ListView is returned after idling, so it already holds the folder just
                // entered.
                rig.idle();
                return list;
            }
        }
        // Reached only when no row has the name.
        throw new AssertionError(name + " not listed");
    }

    /** The dialog on screen, checked to show the message. */
    static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // getLatestDialog may return a dialog already dismissed, so it must still be showing.
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    static void assertShown(MainActivity main, String text) {
        // Searching from the decor view counts the text anywhere in the window. The text is the
        // assertion message, so a failure names what was missing.
        assertTrue(text, shows(main.getWindow().getDecorView(), text));
    }

    private static boolean shows(View view, String text) {
        // Depth-first with exact equality, stopping at the first TextView whose text matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

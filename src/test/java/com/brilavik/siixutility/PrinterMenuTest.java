/*
 * End-to-end tests drive MainActivity against a StandInPrinter through AppRig, over TCP in most
 * tests and once over Bluetooth, and check both what the screens show and what the printer holds
 * afterwards. Each test keeps the rig and the activity in the mRig and mMain fields, which the
 * private helpers read, so start or the explicit assignments must come before openRow, menu, write
 * and the rest. Progress is followed by polling: waitForLoading waits until the content container
 * no longer holds LoadingFragment, and snack waits for the snack bar, reads it and lets it time
 * out. Setting rows are found by their label text, which collect gathers from the views and from
 * ListView adapters.
 */
package com.brilavik.siixutility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.siixutility.fragment.LoadingFragment;
import com.brilavik.siixutility.fragment.MemorySwitchSettingFragment;
import com.brilavik.siixutility.fragment.PrinterInfoFragment;
import com.brilavik.standin.StandInPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user does from the home screen and the menu with a printer selected, against the
 * stand-in printer: settings read, edited and written, communication and display settings,
 * factory defaults, test print, printer information and disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterMenuTest {

    private static final byte[] EXAMPLE_A = {0x21, 0x01, 0x00};
    private static final byte[] EXAMPLE_B = {0x22, 0x02, 0x23};

    /**
     * Set by start or at the top of a test; every helper reads them, so a helper called before
     * they are set throws NullPointerException.
     */
    private AppRig mRig;
    private MainActivity mMain;

    @Test
    public void memorySwitchReadEditAndWrite() throws Exception {
        try (AppRig rig = new AppRig()) {
            StandInPrinter printer = start(rig, EXAMPLE_A);
            openRow(3);
            assertTrue(screen() instanceof MemorySwitchSettingFragment);
            // The read message shows that the printer answered; snack also clears it so that the
            // next message can be read.
            assertEquals(text(R.string.option_menu_execution_result_message_read_success), snack());
            // the printer's zero bytes, not the template's
            assertEquals("Light", value("Print density"));
            assertEquals("0", value("Line spacing (dots)"));

            // Choice index 2 of print density, which the check below shows as Dark.
            choose("Print density", 2);
            // text that is not a whole number is taken like an empty entry
            enter("Line spacing (dots)", "-");
            // "-" is not a number, so the value is rounded to the minimum; the entry that follows
            // overwrites it.
            assertEquals(text(R.string.round_to_minimum_value_detection_message), snack());
            // a number out of range meets the dialog's own check and is set to the maximum
            enter("Line spacing (dots)", "300");
            assertEquals(text(R.string.round_to_maximum_value_detection_message), snack());
            assertEquals("Dark", value("Print density"));
            // The later entry replaced the rounded minimum, so 255 is what stays.
            assertEquals("255", value("Line spacing (dots)"));

            write();
            byte[] held = printer.getMemorySwitch();
            // Print density is held in the first switch byte and line spacing in the eighth; 255
            // as a signed byte is -1, hence the cast.
            assertEquals(2, held[0]);
            assertEquals((byte) 255, held[7]);
        }
    }

    @Test
    public void bluetoothSettingsOverBluetoothLink() throws Exception {
        try (AppRig rig = new AppRig()) {
            mRig = rig;
            // This printer is not served over TCP; selectOverBluetooth pipes Robolectric's
            // Bluetooth socket to it instead.
            StandInPrinter printer = new StandInPrinter(EXAMPLE_A[0], EXAMPLE_A[1], EXAMPLE_A[2]);
            mMain = rig.startFromLauncher();
            rig.selectOverBluetooth(printer, "00:11:22:33:44:55");
            // Row 4 is the communication row; over this link it lists device name and PIN code.
            openRow(4);
            assertEquals(text(R.string.option_menu_execution_result_message_read_success), snack());
            assertEquals("StandIn-Printer", value("Device name"));

            enter("Device name", "Counter-1");
            enter("PIN code", "1234");
            // the write ends with the printer's power off, which ends the link
            write();
            assertEquals("Counter-1", new String(printer.getSetting(0x0101), StandardCharsets.UTF_8));
            assertEquals("1234", new String(printer.getSetting(0x0102), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void wirelessLanSettingsOverTcp() throws Exception {
        try (AppRig rig = new AppRig()) {
            mRig = rig;
            StandInPrinter printer = new StandInPrinter(EXAMPLE_B[0], EXAMPLE_B[1], EXAMPLE_B[2]);
            // The printer is served before launch but not yet selected, so row 4 starts the device
            // search.
            rig.serve(printer);
            mMain = rig.startFromLauncher();
            // with no printer selected the row opens the device search, whose result runs the read
            ListView home = mMain.findViewById(R.id.ui_list);
            home.getChildAt(4).findViewById(R.id.textView_screen_name).performClick();
            Intent search = shadowOf(mMain).getNextStartedActivityForResult().intent;
            assertEquals(DeviceSearchActivity.class.getName(), search.getComponent().getClassName());
            // pause and resume bracket the selection and the result the way a search screen in
            // front would.
            rig.mMainController.pause();
            rig.selectOverTcp();
            shadowOf(mMain).receiveResult(search, Activity.RESULT_OK, new Intent());
            rig.mMainController.resume();
            waitForLoading();
            assertEquals(text(R.string.option_menu_execution_result_message_read_success), snack());
            assertEquals("30", value("DHCP timeout (seconds)"));
            assertEquals("300", value("Receive timeout (seconds)"));

            enter("DHCP timeout (seconds)", "60");
            choose("Keep DHCP address", 1);
            // the write ends with the printer's power off, which ends the link
            write();
            // 60 seconds is held as two bytes, low byte first: 60 and 0.
            assertArrayEquals(new byte[]{60, 0}, printer.getSetting(0x0201));
            // Choice 1 is held as the single byte 1.
            assertArrayEquals(new byte[]{1}, printer.getSetting(0x0202));
        }
    }

    @Test
    public void printerWithoutWirelessLanFileOpensItsPageInTheBrowser() throws Exception {
        try (AppRig rig = new AppRig()) {
            start(rig, EXAMPLE_A);
            ListView home = mMain.findViewById(R.id.ui_list);
            home.getChildAt(4).findViewById(R.id.textView_screen_name).performClick();
            Intent browser = shadowOf(mMain).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The page address is http plus the TCP address that selectOverTcp passed.
            assertEquals("http://127.0.0.1", browser.getDataString());
        }
    }

    @Test
    public void displaySettingsReadAndWrite() throws Exception {
        try (AppRig rig = new AppRig()) {
            StandInPrinter printer = start(rig, EXAMPLE_B);
            openRow(5);
            assertEquals(text(R.string.option_menu_execution_result_message_read_success), snack());
            // The value before any edit.
            assertEquals("Dark", value("Brightness"));

            choose("Brightness", 2);
            // The display settings are held as bytes: the brightness choice first and the
            // backlight seconds second.
            enter("Backlight off after (seconds)", "45");
            write();
            byte[] held = printer.getDisplaySetting();
            assertEquals(2, held[0]);
            // 45 fits in a signed byte, so unlike 255 above it needs no cast.
            assertEquals(45, held[1]);
        }
    }

    @Test
    public void factoryDefaultsFromThePrinter() throws Exception {
        try (AppRig rig = new AppRig()) {
            start(rig, EXAMPLE_B);
            openRow(3);
            // snack is called here only to use up the read message so that the next one can be
            // read.
            snack();
            choose("Print density", 2);
            // edits are discarded after a warning; the printer's factory copy is all zero
            menu(R.id.menu_read_factory);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // OK on the warning discards the print density choice before the factory read.
            waitForLoading();
            assertEquals(text(R.string.option_menu_execution_result_message_read_success), snack());
            assertEquals("Light", value("Print density"));
            // Low is the speed shown for a zero byte, as Light is for density.
            assertEquals("Low", value("Print speed"));
        }
    }

    @Test
    public void factoryDefaultsFromTheLocalTemplate() throws Exception {
        try (AppRig rig = new AppRig()) {
            start(rig, EXAMPLE_A);
            openRow(3);
            snack();
            // No dialog is answered here, since nothing was edited; for EXAMPLE_A the defaults
            // come from the local template and not from the printer.
            menu(R.id.menu_read_factory);
            waitForLoading();
            assertEquals(text(R.string.option_menu_execution_result_message_read_success), snack());
            // memory_switch.json's initial values
            assertEquals("Standard", value("Print density"));
            assertEquals("30", value("Line spacing (dots)"));
        }
    }

    @Test
    public void testPrint() throws Exception {
        try (AppRig rig = new AppRig()) {
            StandInPrinter printer = start(rig, EXAMPLE_A);
            openRow(3);
            snack();
            menu(R.id.menu_test_printing);
            waitForLoading();
            assertEquals(text(R.string.option_menu_execution_result_message_print_success), snack());
            rig.waitFor(() -> printer.getTestPrints() == 1);
        }
    }

    @Test
    public void printerInformation() throws Exception {
        try (AppRig rig = new AppRig()) {
            start(rig, EXAMPLE_B);
            openRow(3);
            snack();
            menu(R.id.menu_printer_info);
            waitForLoading();
            assertTrue(screen() instanceof PrinterInfoFragment);
            assertEquals(text(R.string.option_menu_execution_result_message_acquire_printer_information_success), snack());
            View info = screen().getView();
            assertEquals("STAND-IN PRINTER", ((TextView) info.findViewById(R.id.value_modelname)).getText().toString());
            assertEquals("1.00.00", ((TextView) info.findViewById(R.id.value_fwver)).getText().toString());
            assertEquals("SI00000001", ((TextView) info.findViewById(R.id.value_serialnumber)).getText().toString());
            assertEquals("STAND-IN DISPLAY", ((TextView) info.findViewById(R.id.value_display_modelname)).getText().toString());
            assertEquals("1.00", ((TextView) info.findViewById(R.id.value_display_fwver)).getText().toString());
        }
    }

    @Test
    public void disconnectFromTheMenuAndFromTheHomeRow() throws Exception {
        try (AppRig rig = new AppRig()) {
            StandInPrinter printer = start(rig, EXAMPLE_A);
            openRow(3);
            snack();
            menu(R.id.menu_disconnect);
            rig.waitFor(() -> !printer.hasTcpLink());
            assertEquals(text(R.string.option_menu_execution_result_message_disconnection_success), snack());
            // reading again connects again; back on the home screen the printer's row has its delete button
            menu(R.id.menu_read);
            waitForLoading();
            // Read from the menu connects again without a new selection.
            assertTrue(printer.hasTcpLink());
            mMain.onBackPressed();
            rig.idle();
            ListView home = mMain.findViewById(R.id.ui_list);
            // Home row 1 is the selected printer's row; its delete button disconnects, and
            // afterwards the row shows the not-selected text.
            home.getChildAt(1).findViewById(R.id.button_printer_delete).performClick();
            rig.waitFor(() -> !printer.hasTcpLink());
            // One more idle lets the home list update after the link ends, before the row's text
            // is read.
            rig.idle();
            assertEquals(text(R.string.main_activity_text_device_not_selected),
                    ((TextView) home.getChildAt(1).findViewById(R.id.textView_not_selected)).getText().toString());
        }
    }

    @Test
    public void silentPrinterGivesEachActionItsFailureMessage() throws Exception {
        try (AppRig rig = new AppRig()) {
            start(rig, EXAMPLE_B);
            // Stopping closes both sockets and the printer's link while the app still counts the
            // printer as selected, so each action below fails.
            rig.stopServing();
            openRow(3);
            assertFailure(R.string.option_menu_execution_result_message_read_failed);
            menu(R.id.menu_write);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Write still asks for confirmation before it tries.
            waitForLoading();
            assertFailure(R.string.option_menu_execution_result_message_write_failed);
            menu(R.id.menu_read_factory);
            waitForLoading();
            assertFailure(R.string.option_menu_execution_result_message_read_failed);
            menu(R.id.menu_test_printing);
            waitForLoading();
            assertFailure(R.string.option_menu_execution_result_message_print_failed);
            menu(R.id.menu_printer_info);
            waitForLoading();
            assertFailure(R.string.option_menu_execution_result_message_acquire_printer_information_failed);
            // the communication and display rows
            for (int row = 4; row <= 5; row++) {
                // openRow taps the home list, so Back returns home between rows.
                mMain.onBackPressed();
                rig.idle();
                openRow(row);
                assertFailure(R.string.option_menu_execution_result_message_read_failed);
            }
        }
    }

    // ------------------------------------------------------------------

    /** Serves the printer, starts the app and selects it over TCP. */
    private StandInPrinter start(AppRig rig, byte[] ids) throws Exception {
        // The helpers reach the rig through this field.
        mRig = rig;
        StandInPrinter printer = new StandInPrinter(ids[0], ids[1], ids[2]);
        rig.serve(printer);
        mMain = rig.startFromLauncher();
        // Selection comes after launch because it passes MainActivity from the controller.
        rig.selectOverTcp();
        return printer;
    }

    /** Taps a home row (3 memory switch, 4 communication, 5 display) and waits for the reading to end. */
    private void openRow(int row) throws Exception {
        // Rows are found by position among the laid-out children, so the row must be on screen.
        ListView home = mMain.findViewById(R.id.ui_list);
        home.getChildAt(row).findViewById(R.id.textView_screen_name).performClick();
        waitForLoading();
    }

    /** Picks an item of the screen's options menu, which shows it. */
    private void menu(int item) {
        // A fresh RoboMenu is filled by the activity's own create and prepare calls, so visibility
        // reflects the current screen; the assertion fails when that screen hides the item.
        RoboMenu menu = new RoboMenu(mMain);
        mMain.onCreateOptionsMenu(menu);
        assertTrue(mMain.onPrepareOptionsMenu(menu) && menu.findItem(item).isVisible());
        mMain.onOptionsItemSelected(menu.findItem(item));
        mRig.idle();
    }

    /** The failure dialog shows the message; OK closes it. */
    private void assertFailure(int message) {
        // The newest dialog is taken as the failure dialog; its texts are gathered from the decor
        // view, so the message is matched as it is shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        // texts.toString() as the failure message lists what the dialog did show.
        assertTrue(texts.toString(), texts.contains(text(message)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mRig.idle();
    }

    /** Menu Write, then OK on the confirmation; the printer's reply is checked. */
    private void write() throws Exception {
        menu(R.id.menu_write);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The loading screen must be gone before the write's message is read.
        waitForLoading();
        assertEquals(text(R.string.option_menu_execution_result_message_write_success), snack());
    }

    private void waitForLoading() throws Exception {
        // One idle first lets the loading screen replace the current one, so the poll does not
        // pass at once on the old screen.
        mRig.idle();
        mRig.waitFor(() -> !(screen() instanceof LoadingFragment));
    }

    private Fragment screen() {
        // The fragment in the contents container is the screen the user sees.
        return mMain.getSupportFragmentManager().findFragmentById(R.id.contents);
    }

    private String text(int id) {
        return mMain.getString(id);
    }

    /** The value a setting row shows. */
    private String value(String setting) {
        List<String> texts = new ArrayList<>();
        collect(screen().getView(), texts);
        // In collect order a row's label is followed by its value, so the next text is taken; the
        // first row with that label wins.
        return texts.get(texts.indexOf(setting) + 1);
    }

    /** Taps a setting row; its dialog opens. */
    private AlertDialog tap(String setting) {
        ListView list = screen().getView().findViewById(R.id.ui_list);
        // Rows are built fresh from the adapter and not read from the ListView's children, so rows
        // that are not laid out are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            View row = list.getAdapter().getView(i, null, list);
            collect(row, texts);
            if (texts.contains(setting)) {
                // performItemClick runs the list's item listener with the built row and an id
                // equal to its position, which opens the setting's dialog.
                list.performItemClick(row, i, i);
                mRig.idle();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no setting " + setting);
    }

    /** Picks a choice in a setting's list dialog. */
    private void choose(String setting, int choice) {
        // The choice is picked by zero-based position in the dialog's list; no row view is needed,
        // so null is passed.
        tap(setting).getListView().performItemClick(null, choice, choice);
        mRig.idle();
    }

    /** Enters a value in a setting's input dialog and taps OK. */
    private void enter(String setting, String value) {
        AlertDialog dialog = tap(setting);
        // The first EditText in the dialog's view tree takes the value.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mRig.idle();
    }

    /** The snack bar's text, then lets it time out so that the next one shows at once. */
    private String snack() throws Exception {
        // Polls until a snack bar text view exists anywhere in the activity.
        mRig.waitFor(() -> mMain.findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView text = mMain.findViewById(android.support.design.R.id.snackbar_text);
        // Moving the main looper's clock on five seconds runs the dismissal; the text is read from
        // the view fetched before that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return text.getText().toString();
    }

    private static void collect(View view, List<String> texts) {
        // Any TextView, buttons and edit fields included, adds its text. A ListView is walked
        // through its adapter in adapter order, so rows that are not laid out are included as
        // well.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first and returns the first match in child order, or null when the tree
        // holds none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.brilavik.siixutility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.java_assistant.ByteManager;
import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;
import com.brilavik.siixutility.fragment.DeviceSearchFragment;
import com.brilavik.siixutility.fragment.MemorySwitchSettingFragment;
import com.brilavik.siixutility.fragment.SelectedDeviceFragment;
import com.brilavik.siixutility.inside.process.OptionMenu;
import com.brilavik.standin.StandInPrinter;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The device search screen opened from home's device row, its automatic, NFC and QR
 * code searches, and selecting the printer found, against the stand-in printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp", shadows = SearchAndSelectTest.LocationSettingsMet.class, instrumentedPackages = "com.google.android.gms.location")
public class SearchAndSelectTest {

    /**
     * The bonded device, the NFC payload and the Bluetooth socket all use this address; the NFC
     * payload holds its six bytes in reverse.
     */
    private static final String BT_ADDRESS = "00:11:22:33:44:55";
    /**
     * Static so the helpers share it. Each openSearch sets it, and handBack and the rebuilt
     * activity in the location test read it.
     */
    private static Intent sSearchIntent;

    @Test
    public void automaticSearchListsEachPrinterOnceAndTheWirelessOneIsSelected() throws Exception {
        try (AppRig rig = new AppRig()) {
            rig.serve(new StandInPrinter((byte) 0x21, (byte) 0x01, (byte) 0));
            // With location already granted, no rationale dialog comes up; the location test shows
            // the rationale when it is not granted.
            shadowOf(rig.appInfo()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            radios(rig, true, true);
            BluetoothDevice bonded = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BT_ADDRESS);
            // A bonded device named EXAMPLE-A is what gives the Bluetooth row.
            shadowOf(bonded).setName("EXAMPLE-A");
            shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));
            // attachUsb adds a USB row for a device the app is not yet allowed to use.
            attachUsb(rig);

            ActivityController<DeviceSearchActivity> search = openSearch(rig);
            ListView list = search.get().findViewById(R.id.list_detected_devices);
            // Three rows: Bluetooth, USB and TCP, one from each search.
            rig.waitFor(() -> list.getAdapter().getCount() == 3);
            Thread.sleep(1200);     // the USB search reports every 500 ms, the list keeps one row
            // drawn lays the list out so getChildAt returns its row views.
            drawn();
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(String.join("|", AppRig.texts(list.getChildAt(i))));
            }
            // Sorting makes the check independent of which search reports first.
            Collections.sort(rows);
            // Each row is its texts joined by bars, so an empty field shows as two bars in a row.
            // The bonded label appears only on the Bluetooth row, and the MAC address only on the
            // TCP row.
            assertEquals(Arrays.asList(
                    "EXAMPLE-A|" + rig.mContext.getString(R.string.interface_name_bt) + "|" + rig.mContext.getString(R.string.search_activity_text_bluetooth_bonded) + "|" + BT_ADDRESS + "|",
                    "EXAMPLE-A|" + rig.mContext.getString(R.string.interface_name_usb) + "||/dev/bus/usb/001/002|",
                    "STAND-IN PRINTER|" + rig.mContext.getString(R.string.interface_name_tcpip) + "||127.0.0.1|02:00:00:00:00:01"), rows);
            assertFalse(search.get().shouldAskGPSInfo);     // the location settings check has answered

            // Tapping the wireless row connects over TCP and checks the IDs; home shows the printer
            tapRow(list, rig.mContext.getString(R.string.interface_name_tcpip));
            // backHome returns the texts of home's device row: name, interface, address and MAC
            // address of the printer selected.
            assertEquals(Arrays.asList("STAND-IN PRINTER", rig.mContext.getString(R.string.interface_name_tcpip), "127.0.0.1", "02:00:00:00:00:01"), backHome(rig, search));
        }
    }

    @Test
    public void radiosOffAskToBeTurnedOn() throws Exception {
        try (AppRig rig = new AppRig()) {
            // Location is granted, so the first dialog is the description of turning communication
            // on.
            shadowOf(rig.appInfo()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            radios(rig, false, false);
            BluetoothDevice bonded = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BT_ADDRESS);
            // The bonded device has no name set; it is what the search lists once Bluetooth is on.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));

            ActivityController<DeviceSearchActivity> search = openSearch(rig);
            AlertDialog description = latestDialog();
            assertEquals(rig.mContext.getString(R.string.communication_function_change_description_dialog_text_message), message(description));
            description.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.idle();

            AlertDialog choice = latestDialog();
            assertEquals(Arrays.asList(rig.mContext.getString(R.string.communication_function_name_bt), rig.mContext.getString(R.string.communication_function_name_wifi)), items(choice));
            // Both items are tapped before OK, so both Bluetooth and Wi-Fi are asked for.
            shadowOf(choice.getListView()).performItemClick(0);
            shadowOf(choice.getListView()).performItemClick(1);
            choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.idle();

            // Bluetooth is switched on, and the search then lists its printer; Wi-Fi has its panel
            assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
            // For Wi-Fi the activity starts Settings.Panel.ACTION_WIFI for a result, read from the
            // shadow's queue of started activities.
            assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(search.get()).getNextStartedActivityForResult().intent.getAction());
            ListView list = search.get().findViewById(R.id.list_detected_devices);
            // One row, the bonded device, found after Bluetooth was switched on.
            rig.waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals(BT_ADDRESS, ((DeviceItemInfo) list.getAdapter().getItem(0)).getAddress());
            // The activity was built here, so it is taken down here.
            search.pause().stop().destroy();
        }
    }

    @Test
    public void locationSkippedOrRefusedOffersOnlyWifi() throws Exception {
        try (AppRig rig = new AppRig()) {
            // No location permission is granted in this test, so the rationale comes first.
            radios(rig, false, false);
            // Skipped on the rationale
            ActivityController<DeviceSearchActivity> search = openSearch(rig);
            AlertDialog rationale = latestDialog();
            assertEquals(rig.mContext.getString(R.string.explanation_of_authority_message_location_information), message(rationale));
            // The negative button skips the permission request and goes on to the description
            // dialog.
            rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            rig.idle();
            assertEquals(rig.mContext.getString(R.string.communication_function_change_description_dialog_text_message), message(latestDialog()));
            search.pause().stop().destroy();

            // Refused in the system request: only Wi-Fi is offered
            search = Robolectric.buildActivity(DeviceSearchActivity.class, sSearchIntent).setup();
            rig.idle();
            // OK on the rationale leads to the system permission request checked next.
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.idle();
            ShadowActivity.PermissionsRequest request = shadowOf(search.get()).getLastRequestedPermission();
            assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(request.requestedPermissions));
            // Robolectric does not answer the request, so the refusal is delivered to the activity
            // by hand.
            search.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            rig.idle();
            // OK on the description dialog brings up the choice of functions.
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.idle();
            // With location refused, the choice holds Wi-Fi alone.
            assertEquals(Collections.singletonList(rig.mContext.getString(R.string.communication_function_name_wifi)), items(latestDialog()));
            search.pause().stop().destroy();
        }
    }

    @Test
    public void nfcTagSelectsItsBluetoothPrinter() throws Exception {
        try (AppRig rig = new AppRig()) {
            shadowOf(rig.appInfo()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            radios(rig, true, true);
            // The NFC hardware flag, the system feature and an enabled adapter are all set before
            // the activity is built.
            ShadowNfcAdapter.setNfcHardwareExists(true);
            shadowOf(rig.mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            NfcAdapter nfc = NfcAdapter.getDefaultAdapter(rig.mContext);
            shadowOf(nfc).setEnabled(true);
            // serveBluetooth runs before the search opens, so the socket has a printer behind it
            // when selecting connects.
            serveBluetooth(new StandInPrinter((byte) 0x21, (byte) 0x01, (byte) 0));

            ActivityController<DeviceSearchActivity> search = openSearch(rig);
            ((TabLayout) search.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
            rig.idle();
            // Selecting the NFC page enables foreground dispatch for this activity.
            assertEquals(search.get(), shadowOf(nfc).getEnabledActivity());
            // The message for NFC not being detected stays hidden while NFC is on.
            assertEquals(View.INVISIBLE, search.get().findViewById(R.id.textView_not_nfc_detection_message).getVisibility());
            // The page kept without its view, as a pager may leave it, is told it is hidden
            FragmentManager pages = search.get().getSupportFragmentManager().findFragmentById(R.id.contents).getChildFragmentManager();
            // The fragment at index 1 of the pager's child fragments is the NFC page.
            Fragment nfcPage = pages.getFragments().get(1);
            pages.beginTransaction().detach(nfcPage).commitNow();
            nfcPage.setUserVisibleHint(false);

            // A payload too short is passed over
            search.newIntent(tag(new byte[24]));
            rig.idle();
            // The screen stays on DeviceSearchFragment, so nothing was selected.
            assertTrue(search.get().getSupportFragmentManager().findFragmentById(R.id.contents) instanceof DeviceSearchFragment);

            // Address bytes 2 to 7 in reverse order, name length + 1 at 8, the name from 10
            byte[] payload = new byte[25];
            byte[] address = {0x55, 0x44, 0x33, 0x22, 0x11, 0x00};
            System.arraycopy(address, 0, payload, 2, 6);
            // 10 is the 9 letters of the name plus 1.
            payload[8] = 10;
            System.arraycopy("EXAMPLE-A".getBytes(), 0, payload, 10, 9);
            search.newIntent(tag(payload));
            rig.idle();
            // The selected-device screen shows Bluetooth, the tag's name, the address read back in
            // forward order, and "-" for the MAC address.
            assertEquals(Arrays.asList(rig.mContext.getString(R.string.interface_name_bt), "EXAMPLE-A", BT_ADDRESS, "-"), selectedDevice(search));

            // Selected over Bluetooth: the name is the printer's Bluetooth name
            assertEquals(Arrays.asList("StandIn-Printer", rig.mContext.getString(R.string.interface_name_bt), BT_ADDRESS), backHome(rig, search).subList(0, 3));
        }
    }

    @Test
    public void qrCodeGivesTheBluetoothAddress() throws Exception {
        try (AppRig rig = new AppRig()) {
            shadowOf(rig.appInfo()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            radios(rig, true, true);
            serveBluetooth(new StandInPrinter((byte) 0x21, (byte) 0x01, (byte) 0));

            ActivityController<DeviceSearchActivity> search = openSearch(rig);
            ((TabLayout) search.get().findViewById(R.id.tab_layout)).getTabAt(2).select();
            rig.idle();
            // The camera permission: why, then the system request
            AlertDialog rationale = latestDialog();
            assertEquals(rig.mContext.getString(R.string.explanation_of_authority_message_camera), message(rationale));
            rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rig.idle();
            ShadowActivity.PermissionsRequest request = shadowOf(search.get()).getLastRequestedPermission();
            assertEquals(Collections.singletonList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
            // The grant goes on the application shadow and is then delivered to the activity by
            // hand, as in the location request.
            shadowOf(rig.appInfo()).grantPermissions(Manifest.permission.CAMERA);
            search.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            rig.idle();

            // The scanner decodes a 12-character code
            BarcodeView scanner = ((CompoundBarcodeView) search.get().findViewById(R.id.barcodeView)).getBarcodeView();
            // The decode result is posted straight to BarcodeView's private resultHandler through
            // reflection, with no camera frame decoded.
            Field results = BarcodeView.class.getDeclaredField("resultHandler");
            results.setAccessible(true);
            ((Handler) results.get(scanner)).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                    new BarcodeResult(new Result("0011aabbccdd", null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
            rig.idle();
            // The 12 characters become the address two at a time, upper-cased and joined by
            // colons: 0011aabbccdd gives 00:11:AA:BB:CC:DD. The name is unknown, since the code
            // holds only the address.
            assertEquals(Arrays.asList(rig.mContext.getString(R.string.interface_name_bt), rig.mContext.getString(R.string.printer_info_word_unknown), "00:11:AA:BB:CC:DD", "-"), selectedDevice(search));
            // Once selected, home's name is StandIn-Printer, read from the printer over the
            // Bluetooth socket.
            assertEquals(Arrays.asList("StandIn-Printer", rig.mContext.getString(R.string.interface_name_bt), "00:11:AA:BB:CC:DD"), backHome(rig, search).subList(0, 3));
        }
    }

    @Test
    @Config(shadows = StandInUsbConnection.class)
    public void usbPrinterIsSelectedOnceAllowed() throws Exception {
        try (AppRig rig = new AppRig()) {
            shadowOf(rig.appInfo()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            radios(rig, true, true);
            // The device starts without permission, so tapping its row asks the system.
            UsbDevice device = attachUsb(rig);
            // Set before any row is tapped, since claimInterface reads it when the app claims the
            // interface.
            StandInUsbConnection.sPrinter = new StandInPrinter((byte) 0x21, (byte) 0x01, (byte) 0);

            // The search screen is closed before the system answers, so the answer reaches no page.
            // Then the user refuses, taps the printer again and allows the app to use it: the
            // system answers each time with the permission broadcast
            List<String> row = null;
            // The null round ends with continue, not backHome, so it restarts home by hand and
            // leaves row unset.
            for (Boolean allowed : new Boolean[]{null, false, true}) {
                ActivityController<DeviceSearchActivity> search = openSearch(rig);
                ListView list = search.get().findViewById(R.id.list_detected_devices);
                // One row, the USB printer.
                rig.waitFor(() -> list.getAdapter().getCount() == 1);
                drawn();
                tapRow(list, rig.mContext.getString(R.string.interface_name_usb));
                rig.idle();
                if (allowed == null) {
                    // The activity is destroyed before the broadcast, so the answer reaches no
                    // page.
                    search.pause().stop().destroy();
                    rig.mContext.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device));
                    rig.idle();
                    // Home is brought back so the next openSearch finds no pending intent and
                    // clicks the device row again.
                    rig.mMainController.restart().resume();
                    continue;
                }
                // The selected-device screen shows USB, the device name and its path, with "-" for
                // the MAC address.
                assertEquals(Arrays.asList(rig.mContext.getString(R.string.interface_name_usb), "EXAMPLE-A", "/dev/bus/usb/001/002", "-"), selectedDevice(search));
                // The UsbManager shadow's permission is set to the same answer as the broadcast
                // carries.
                shadowOf((UsbManager) rig.mContext.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, allowed);
                rig.mContext.sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                        .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, allowed));
                // A refusal shows the connection-failed message, dismissed before going home.
                if (!allowed) {
                    rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                    assertEquals(rig.mContext.getString(R.string.option_menu_execution_result_message_connection_failed), message(latestDialog()));
                    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                // Only the last round, the allowed one, leaves its row for the check below.
                row = backHome(rig, search);
            }
            assertEquals(Arrays.asList("EXAMPLE-A", rig.mContext.getString(R.string.interface_name_usb), "/dev/bus/usb/001/002"), row.subList(0, 3));
        }
    }

    @Test
    public void unsupportedOrSilentPrinterFailsAndNothingIsSelected() throws Exception {
        try (AppRig rig = new AppRig()) {
            // Per the comment below, the printer first answers with a model not in appinfo.json.
            rig.serve(new StandInPrinter((byte) 0x30, (byte) 0x01, (byte) 0));
            shadowOf(rig.appInfo()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            radios(rig, true, true);
            // The message expected in each round, indexed by round.
            String[] failures = {rig.mContext.getString(R.string.option_menu_execution_result_message_unsupported_printer_for_multiple_devices),
                    rig.mContext.getString(R.string.option_menu_execution_result_message_connection_failed_for_multiple_devices)};
            // First the printer answers with a model not in appinfo.json, then it falls silent
            for (int round = 0; round < 2; round++) {
                ActivityController<DeviceSearchActivity> search = openSearch(rig);
                ListView list = search.get().findViewById(R.id.list_detected_devices);
                rig.waitFor(() -> list.getAdapter().getCount() == 1);
                drawn();
                if (round == 1) {
                    // Serving stops after the row is listed and before it is tapped, so the
                    // connection gets no answer.
                    rig.stopServing();
                }
                tapRow(list, rig.mContext.getString(R.string.interface_name_tcpip));
                rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                assertEquals(failures[round], message(latestDialog()));
                latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Home still shows the texts for no printer selected.
                assertEquals(Arrays.asList(rig.mContext.getString(R.string.main_activity_text_device_not_selected),
                        rig.mContext.getString(R.string.main_activity_text_device_selection_method)), backHome(rig, search));
                assertFalse(rig.appInfo().mIsPrinterSelected);
                // Resetting keeps the next round's wait from finding this round's dismissed
                // dialog.
                ShadowDialog.reset();
            }
        }
    }

    @Test
    public void anotherModelWhileSettingsAreLoadedIsSelectedAfterTheWarning() throws Exception {
        try (AppRig rig = new AppRig()) {
            rig.serve(new StandInPrinter((byte) 0x22, (byte) 0x02, (byte) 0x23));
            shadowOf(rig.appInfo()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            radios(rig, true, true);
            // Settings of the other model (EXAMPLE-A) opened from a file, with no printer selected
            ByteManager bytes = new ByteManager();
            byte[] fileValues = new byte[40];
            // The first value of 0x05 tells the file's settings apart from the printer's, whose
            // first value is checked to be 0 at the end.
            fileValues[0] = 0x05;
            // The model ID text sits between the ruled-line start and end commands, followed by
            // the all-function-settings command, the 40 values and the null command.
            byte[] file = bytes.byteArrayAppend(new byte[][]{PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand(),
                    PrinterCommand.COMMAND_0x28.getPrinterCommand(), "3231".getBytes(), PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_END.getPrinterCommand(),
                    PrinterCommand.COMMAND_ALL_FUNCTION_SETTINGS_CHANGE.getPrinterCommand(), fileValues, PrinterCommand.COMMAND_NULL.getPrinterCommand()});
            File sms = new File(rig.mContext.getFilesDir(), "a.sms");
            Files.write(sms.toPath(), file);
            MainActivity main = rig.startFromLauncher();
            // The file is opened by calling executeReadFile directly, with MENU_OPEN_FILE and the
            // file's path, rather than through the file screen.
            rig.appInfo().mProcessManager.executeReadFile(rig.appInfo(), rig.mContext, main.getHandler(), OptionMenu.MENU_OPEN_FILE, sms.getPath(), false);
            rig.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof MemorySwitchSettingFragment);

            // Read from the printer: the search opens, and the printer found is EXAMPLE-B.
            // Cancel on the warning keeps the file's settings, as backing out of the search does;
            // OK drops them.
            for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
                // Reset so the wait below sees only this round's dialog.
                ShadowDialog.reset();
                // The read menu starts the search for a result itself, so openSearch finds that
                // intent pending and does not click home's row.
                shadowOf(main).clickMenuItem(R.id.menu_read);
                ActivityController<DeviceSearchActivity> search = openSearch(rig);
                ListView list = search.get().findViewById(R.id.list_detected_devices);
                rig.waitFor(() -> list.getAdapter().getCount() == 1);
                drawn();
                tapRow(list, rig.mContext.getString(R.string.interface_name_tcpip));
                rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                // The warning comes up before anything is selected.
                assertEquals(rig.mContext.getString(R.string.printer_change_warning_dialog_text_message), message(latestDialog()));
                assertFalse(rig.appInfo().mIsPrinterSelected);
                latestDialog().getButton(button).performClick();
                // handBack delivers the search's result to home whichever button was pressed.
                handBack(rig, search);
                if (button == DialogInterface.BUTTON_NEGATIVE) {
                    rig.idle();
                    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof MemorySwitchSettingFragment);
                    assertArrayEquals(fileValues, SaveOpenFileTest.values(rig));
                    assertFalse(rig.appInfo().mIsPrinterSelected);
                    // After cancelling, nothing else has been started for a result.
                    assertNull(shadowOf(main).peekNextStartedActivityForResult());
                }
            }

            // OK: EXAMPLE-B is selected and its settings are read
            rig.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof MemorySwitchSettingFragment
                    && !rig.appInfo().mSettingTable.isEmpty() && SaveOpenFileTest.values(rig)[0] == 0);
            // After OK, the model ID and name are the ones this printer reported.
            assertEquals((byte) 0x22, rig.appInfo().mModelId);
            assertEquals("STAND-IN PRINTER", rig.appInfo().mDeviceName);
        }
    }

    // ------------------------------------------------------------------

    /**
     * Play services is not installed under Robolectric: asked for the location settings, it never
     * answers and shows its own "won't run without Google Play services" dialog. Here it answers
     * that they are met, as on a device with location on.
     */
    @Implements(SettingsClient.class)
    public static class LocationSettingsMet {
        @Implementation
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            // Tasks.forResult returns a task already completed with an empty response, so
            // listeners added to it run with success.
            return Tasks.forResult(new LocationSettingsResponse());
        }
    }

    /** The printer behind the connection the app's USB link claims */
    @Implements(UsbDeviceConnection.class)
    public static class StandInUsbConnection extends ShadowUsbDeviceConnection {
        /**
         * Set by the test before any claim; static because Robolectric, not the test, creates the
         * shadow instances.
         */
        static StandInPrinter sPrinter;

        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
            // The parent shadow's claim runs first, and its result is returned unchanged after the
            // printer is attached.
            boolean claimed = super.claimInterface(usbInterface, force);
            // The app's outgoing data is the printer's input, and what the printer writes is fed
            // back as data the app reads.
            serve(sPrinter, getOutgoingDataStream(), new OutputStream() {
                @Override
                public void write(int b) {
                    writeIncomingData(new byte[]{(byte) b});
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    // copyOfRange with off and off + len copies exactly the slice being written.
                    writeIncomingData(Arrays.copyOfRange(b, off, off + len));
                }
            });
            return claimed;
        }
    }

    private static void radios(AppRig rig, boolean bluetooth, boolean wifi) {
        // Sets both radios on the shadows before the search screen checks them.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        ((WifiManager) rig.mContext.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifi);
    }

    /** Home's device row opens the search screen (started for a result) */
    private static ActivityController<DeviceSearchActivity> openSearch(AppRig rig) throws Exception {
        // The first call starts home from the launcher; later calls reuse the running home.
        MainActivity main = rig.mMainController == null ? rig.startFromLauncher() : rig.mMainController.get();
        // If home already started the search for a result, as the read menu does, the device row
        // is not clicked.
        if (shadowOf(main).peekNextStartedActivityForResult() == null) {
            ListView home = main.findViewById(R.id.ui_list);
            // Row 1 is home's device row; the click goes to its not-selected text.
            home.getChildAt(1).findViewById(R.id.textView_not_selected).performClick();
        }
        // getNextStartedActivityForResult takes the pending intent, so the next call finds none
        // and clicks the row again.
        sSearchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Home is paused and stopped as when the search covers it; handBack and the USB test
        // restart it.
        rig.mMainController.pause().stop();
        // setup runs the activity through create, start and resume.
        ActivityController<DeviceSearchActivity> search = Robolectric.buildActivity(DeviceSearchActivity.class, sSearchIntent).setup();
        rig.idle();
        return search;
    }

    private static Intent tag(byte[] payload) {
        // A MIME record of type application/vnd.bluetooth.ep.oob with an empty id carries the
        // payload.
        NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "application/vnd.bluetooth.ep.oob".getBytes(), new byte[0], payload);
        // Wrapped in an ACTION_NDEF_DISCOVERED intent, which the test hands to the activity with
        // newIntent.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{new NdefMessage(record)});
    }

    /** Interface, name, address and MAC address on the selected-device screen */
    private static List<String> selectedDevice(ActivityController<DeviceSearchActivity> search) {
        // Fails unless the selected-device screen is the one shown.
        assertTrue(search.get().getSupportFragmentManager().findFragmentById(R.id.contents) instanceof SelectedDeviceFragment);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.textView_port_value, R.id.textView_device_value, R.id.textView_address_value, R.id.textView_mac_address_value}) {
            shown.add(((TextView) search.get().findViewById(id)).getText().toString());
        }
        return shown;
    }

    /** The printer behind Robolectric's one Bluetooth socket */
    private static void serveBluetooth(StandInPrinter printer) throws Exception {
        // A socket is created for BT_ADDRESS with a random UUID, and its shadow's streams are
        // attached to the printer.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BT_ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        // The sink holds what the app writes and becomes the printer's input; the feeder supplies
        // what the app reads.
        serve(printer, shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
    }

    private static void serve(StandInPrinter printer, InputStream in, OutputStream out) {
        // The printer runs on its own thread so it can block reading while the test runs the main
        // looper.
        Thread thread = new Thread(() -> {
            try {
                printer.serve(in, out);
            } catch (IOException e) {
                // the link ended
            }
        }, "stand-in printer");
        // Daemon, so a printer still blocked on a link that never closes does not keep the JVM
        // alive.
        thread.setDaemon(true);
        thread.start();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // The text of the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            // Each item as its toString text, in adapter order.
            items.add(dialog.getListView().getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** Runs the layout passes the screen has asked for */
    private static void drawn() {
        // Advances the main looper by 100 ms, running whatever is posted or due within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched on any text they show, and only among the rows laid out on screen.
            if (AppRig.texts(list.getChildAt(i)).contains(text)) {
                // Adding the first visible position turns the child index into the adapter
                // position when the list has scrolled.
                int position = list.getFirstVisiblePosition() + i;
                // The item id is read from the adapter for that position.
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached only when no laid-out row shows the text.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Hands the search screen's result to home and returns the texts of home's device row.
     */
    private static List<String> backHome(AppRig rig, ActivityController<DeviceSearchActivity> search) throws Exception {
        handBack(rig, search);
        ListView home = rig.mMainController.get().findViewById(R.id.ui_list);
        // Row 1 is home's device row; its texts are what the tests compare.
        return AppRig.texts(home.getChildAt(1));
    }

    /** Waits until the search screen closes and hands its result to home as the system does */
    private static void handBack(AppRig rig, ActivityController<DeviceSearchActivity> search) throws Exception {
        // Waits for the search screen to call finish.
        rig.waitFor(() -> search.get().isFinishing());
        MainActivity main = rig.mMainController.get();
        // receiveResult finds the request code from the intent that started the activity, so it
        // needs sSearchIntent, and it gets the screen's result code and data.
        shadowOf(main).receiveResult(sSearchIntent, shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());
        search.pause().stop().destroy();
        // Home is restarted and resumed, then drawn so its rows show the new selection.
        rig.mMainController.restart().resume();
        drawn();
    }

    /** Attaches a USB printer of the supported product ID, not yet allowed */
    private static UsbDevice attachUsb(AppRig rig) {
        // AppRig.usbPrinter builds the device named EXAMPLE-A.
        UsbDevice device = AppRig.usbPrinter("EXAMPLE-A");
        // false leaves the app without permission for the device, so selecting it asks the system.
        shadowOf((UsbManager) rig.mContext.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        return device;
    }
}

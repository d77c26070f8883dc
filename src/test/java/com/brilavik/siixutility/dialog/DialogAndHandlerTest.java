/*
 * Robolectric tests exercise ConcreteHandler and dialogs through a MainActivity started by AppRig.
 * One test queues a failure message while the activity is paused, expects its dialog only after
 * resume, and checks that the dialog's OK finishes the activity. The other loads a Bluetooth
 * setting table from the first supported printer's JSON file, opens CharacterInputDialog on the
 * device-name item, and checks the initial value, the neutral reset and the bytes that are stored.
 * Dialogs are found by the fragment tag "FRAGMENT_MANAGER", and rig.idle runs posted work between
 * steps.
 */
package com.brilavik.siixutility.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavik.siixutility.AppRig;
import com.brilavik.siixutility.MainActivity;
import com.brilavik.siixutility.dialog.setting.CharacterInputDialog;
import com.brilavik.siixutility.format.item.dip.DipId;
import com.brilavik.siixutility.format.item.dip.DipInfo;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.container.ContainerForDialog;
import com.brilavik.siixutility.inside.file.JsonFile;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.OptionMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The app's handler and dialogs on the helper packages: a message that arrives while the screen is
 * paused waits for it to resume; a dialog's buttons reach the dialog class that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogAndHandlerTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own rig.
     */
    private final AppRig rig = new AppRig();

    @After
    public void close() throws Exception {
        // Runs after every test, including failed ones, so whatever the rig started is closed.
        rig.close();
    }

    private AlertDialog shownDialog(MainActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MANAGER");
        // Null means no dialog fragment has been added yet, which is how the paused case proves
        // that nothing was shown.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void failureMessageWaitsWhilePausedAndItsOkEndsTheSearch() throws Exception {
        MainActivity main = rig.startFromLauncher();
        // Paused before the message is queued, so the handler has to hold it.
        rig.mMainController.pause();
        ConcreteHandler handler = main.getHandler();
        // Accumulating only queues the message; nothing is delivered until sendAccumulatedData.
        handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED,
                new ContainerForDialog(OptionMenu.MENU_SELECT_PRINTER, "no answer"));
        handler.sendAccumulatedData();
        rig.idle();
        // Still null after idling, so the message is being held, not merely delayed by the looper.
        assertNull(shownDialog(main));

        // Resuming is what lets the held message open its dialog.
        rig.mMainController.resume();
        rig.idle();
        AlertDialog dialog = shownDialog(main);
        assertEquals("no answer", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rig.idle();
        // FailureNotificationDialog: a failed printer selection closes the screen
        assertTrue(main.isFinishing());
    }

    @Test
    public void deviceNameInputOpensWithItsValueResetsToTheModelNameAndStoresIt() throws Exception {
        MainActivity main = rig.startFromLauncher();
        AppInfo app = rig.appInfo();
        // Selects the first printer and its Bluetooth table, then clears the table so that the
        // entry added below sits at index 0.
        app.mPrinterListNumber = 0;
        app.mDataTable = DataTable.DATA_TABLE_BLUETOOTH_SETTING;
        app.deleteDataTable();
        JsonFile jsonFile = new JsonFile();
        app.mSettingTable.add(jsonFile.getSettingData(jsonFile.load(app, app.mSupportPrinter.get(0).getFilePath_BluetoothSetting()), 0));
        DipInfo deviceName = null;
        // If several items carry this id, the last one wins.
        for (DipInfo item : app.mSettingTable.get(0).getItems()) {
            if (item.getDipId() == DipId.DIP_ID_BLUETOOTH_DEVICE_NAME) {
                deviceName = item;
            }
        }

        // The value passed in contains a line break; the assertion below expects "OLDNAME", so the
        // dialog drops it.
        new CharacterInputDialog().create(main, main, main.getSupportFragmentManager(), deviceName, "OLD\nNAME");
        rig.idle();
        AlertDialog dialog = shownDialog(main);
        EditText input = findEditText(dialog.getWindow().getDecorView());
        assertEquals("OLDNAME", input.getText().toString());

        // neutral (BaseDialogFragment): the printer's model name, and the dialog stays open
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        rig.idle();
        String modelName = app.mSupportPrinter.get(0).getPrinterModelName();
        assertEquals(modelName, input.getText().toString());
        assertTrue(dialog.isShowing());

        // "NEW-NAME" is 8 ASCII bytes; copyOf to 32 gives those 8 bytes followed by 24 zeros,
        // which is what the device-name field is expected to hold.
        input.setText("NEW-NAME");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rig.idle();
        assertFalse(dialog.isShowing());
        byte[] expected = Arrays.copyOf("NEW-NAME".getBytes(StandardCharsets.US_ASCII), 32);
        // Only the first 32 bytes of the current data are compared, and Arrays.toString makes a
        // mismatch readable.
        assertEquals(Arrays.toString(expected), Arrays.toString(Arrays.copyOf(app.mSettingTable.get(0).getDip_currentData(), 32)));
        assertTrue(app.mIsEdited);
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null when the
     * tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

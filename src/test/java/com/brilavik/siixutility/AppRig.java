package com.brilavik.siixutility;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.sii_device_assistant.ProductId;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;
import com.brilavik.standin.StandInPrinter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * What the app's end-to-end tests share: the app started from the manifest's launcher intent, a
 * stand-in printer served on loopback (TCP and the wireless LAN search), and waiting on the main
 * looper for the ProcessManager thread's results. Close it after each test.
 */
public class AppRig implements AutoCloseable {

    public final Context mContext = RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity> mMainController;
    private final List<AutoCloseable> mClose = new ArrayList<>();

    public AppInfo appInfo() {
        return (AppInfo) mContext;
    }

    /** Starts MainActivity the way the launcher does. */
    public MainActivity startFromLauncher() throws Exception {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        @SuppressWarnings("unchecked")
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
        mMainController = Robolectric.buildActivity(launcher, launch).setup();
        idle();
        return mMainController.get();
    }

    /**
     * Serves the printer on a loopback TCP port, which a TCP address without a port then reaches,
     * and answers the wireless LAN search on a loopback UDP port.
     */
    public void serve(final StandInPrinter printer) throws IOException {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final DatagramSocket search = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        mClose.add(server);
        mClose.add(search);
        mClose.add(printer::endTcpLink);
        System.setProperty("thermalprinter.tcp.port", String.valueOf(server.getLocalPort()));
        System.setProperty("wlansearch.port", String.valueOf(search.getLocalPort()));
        start(() -> printer.serveTcp(server));
        start(() -> printer.answerSearch(search));
    }

    /** Stops serving and ends the printer's link: the printer falls silent. */
    public void stopServing() throws Exception {
        for (AutoCloseable closeable : mClose) {
            closeable.close();
        }
        mClose.clear();
    }

    /**
     * Selects the served printer over TCP through ProcessManager as the device search screen does,
     * with a handler bound to no activity (its result ends nothing), and waits until it is selected.
     */
    public void selectOverTcp() throws Exception {
        AppInfo appInfo = appInfo();
        appInfo.mProcessManager.executePrinterSelect_TCP(mMainController.get(), mContext, new ConcreteHandler(), OptionMenu.MENU_SELECT_PRINTER,
                Interface.TCP, mContext.getString(R.string.word_unknown), "127.0.0.1", "02:00:00:00:00:01");
        waitFor(() -> appInfo.mIsPrinterSelected);
    }

    /** Runs the main looper until the condition holds (ten seconds at most). */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable, "stand-in printer");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() throws Exception {
        stopServing();
        System.clearProperty("thermalprinter.tcp.port");
        System.clearProperty("wlansearch.port");
    }

    /**
     * Selects the printer over Bluetooth through ProcessManager: Robolectric's one Bluetooth
     * socket is piped to the printer, and the device is bonded already.
     */
    public void selectOverBluetooth(final StandInPrinter printer, String mac) throws Exception {
        shadowOf((Application) mContext).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        final ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        start(() -> {
            try {
                printer.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
            } catch (IOException e) {
                // the link ended
            }
        });
        appInfo().mProcessManager.executePrinterSelect_Bluetooth(mMainController.get(), mContext, new ConcreteHandler(), OptionMenu.MENU_SELECT_PRINTER,
                Interface.BLUETOOTH, mContext.getString(R.string.word_unknown), mac);
        waitFor(() -> appInfo().mIsPrinterSelected);
    }

    /** The texts a view shows, buttons left out, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && !(view instanceof Button)) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * A USB printer of the supported product ID. Robolectric's UsbRequest waits until its buffer
     * is full, so its bulk IN endpoint has packets of one byte.
     */
    public static UsbDevice usbPrinter(String productName) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, ProductId.PRODUCT_ID_MP_B30.getProductId(), 0, 0, 0,
                "maker", productName, "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }
}

/*
 * Tests PrinterManager against a StandInPrinter served on a background thread over TCP, Bluetooth
 * and USB, plus the wireless LAN search on loopback. Most tests connect, then run the model-ID and
 * type-ID queries through writeAndWaitResponse and responseAnalysis. mPrinter, mPrinterManager and
 * mClose are fresh for each test. tearDown disconnects, closes every socket registered in mClose
 * and clears the port properties, so a test's servers and settings do not reach the next one. The
 * serving threads are daemons, so one left blocked on a stream does not keep the test JVM running.
 */
package com.brilavik.sii_device_assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;

import com.brilavik.java_assistant.ByteManager;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;
import com.brilavik.siixutility.AppRig;
import com.brilavik.standin.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The device layer against the stand-in printer: the queries checkPrinter and getPrinterInfo make,
 * over TCP, Bluetooth and USB, the wireless LAN search on loopback and the receive timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterLinkTest {

    /**
     * The StandInPrinter is built with these two IDs, and assertIds expects each back as the
     * one-byte payload of a HEX response.
     */
    private static final byte MODEL_ID = 0x21;
    private static final byte TYPE_ID = 0x30;

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final StandInPrinter mPrinter = new StandInPrinter(MODEL_ID, TYPE_ID, (byte) 0);
    private final PrinterManager mPrinterManager = new PrinterManager(mContext);
    /**
     * Sockets added here are closed in tearDown after the link is dropped, which ends any serving
     * thread still blocked on them.
     */
    private final List<AutoCloseable> mClose = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        mPrinterManager.disconnect();
        for (AutoCloseable closeable : mClose) {
            closeable.close();
        }
        // The tests set these properties to redirect the search port and the TCP port; clearing
        // them keeps one test's redirect out of the next.
        System.clearProperty("wlansearch.port");
        System.clearProperty("thermalprinter.tcp.port");
    }

    @Test
    public void tcpLinkAnswersIdQueriesAndReportsPowerOff() throws Exception {
        // serveTcp returns the ephemeral port, so the address takes the "ip:port" form that
        // connect accepts.
        assertTrue(mPrinterManager.connect(ProductId.PRODUCT_ID_MP_B30.getProductId(), "127.0.0.1:" + serveTcp(mPrinter)));
        assertEquals(DeviceType.DEVICE_TYPE_PRINTER, mPrinterManager.DeviceIdentification(mPrinterManager.getDeviceModel()));
        assertIds();
        assertEquals("STAND-IN PRINTER", new String(query(PrinterCommand.COMMAND_PRINTER_ID_MODEL_NAME.getPrinterCommand(), CommandIdentifier.IDENTIFIER_CHAR), StandardCharsets.UTF_8));

        // A display's reply goes through DeviceManager's own reader (0x10 header, no length bytes)
        byte[] nameQuery = new ByteManager().byteArrayAppend(DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                new byte[]{4, 0, 0, 0}, DisplayCommand.COMMAND_DISPLAY_ID_MODEL_NAME.getDisplayCommand());
        byte[] response = mPrinterManager.writeAndWaitResponse(nameQuery, CommandIdentifier.IDENTIFIER_DISPLAY_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0], false);
        assertEquals("STAND-IN DISPLAY", new String(mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_CHAR, response), StandardCharsets.UTF_8));

        // writeSettings: the power off command ends the link, which the callback reports
        final int[] status = {0};
        // A one-element array lets the anonymous listener write the status; 0 means no callback
        // has arrived yet.
        mPrinterManager.setCallbackListener(new CallbackListener() {
            @Override
            public void onStatusChanged(int s) {
                status[0] = s;
            }
        });
        assertTrue(mPrinterManager.sendBinary(PrinterCommand.COMMAND_PRINTER_POWER_OFF.getPrinterCommand()));
        // Polls every 50 ms for up to 40 rounds, about 2 s, and stops as soon as the callback sets
        // a nonzero status.
        for (int i = 0; i < 40 && status[0] == 0; i++) {
            Thread.sleep(50);
        }
        // Integer.MIN_VALUE is the status CallbackListener documents for the printer ending the
        // link.
        assertEquals(Integer.MIN_VALUE, status[0]);
        assertFalse(mPrinterManager.isConnect());
    }

    @Test
    public void silentPrinterGivesReceiveTimeout() throws Exception {
        // This server never accepts or replies, but the system still completes the connect into
        // its backlog, so connect succeeds while no response ever arrives.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        mClose.add(silent);
        assertTrue(mPrinterManager.connect(ProductId.PRODUCT_ID_MP_B30.getProductId(), "127.0.0.1:" + silent.getLocalPort()));
        // A short timeout keeps the test fast: the wait below gives up after 300 ms.
        mPrinterManager.setReceiveTimeout(300);
        assertNull(mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_PRINTER_ID_MODEL_ID.getPrinterCommand(), CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]));
        // After the timeout, writeAndWaitResponse returns null and the error code is left at -201.
        assertEquals(-201, mPrinterManager.getErrorCode());
    }

    @Test
    public void wirelessSearchListsStandInOnceWithReachableAddress() throws Exception {
        // Bound to an ephemeral loopback port; answerSearch replies from this socket to the search
        // requests it receives.
        final DatagramSocket search = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        mClose.add(search);
        start(new Runnable() {
            @Override
            public void run() {
                mPrinter.answerSearch(search);
            }
        });
        // These properties send the search's requests to loopback, at the port of the socket
        // above.
        System.setProperty("wlansearch.address", "127.0.0.1");
        System.setProperty("wlansearch.port", String.valueOf(search.getLocalPort()));
        ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

        final List<DeviceItemInfo> found = new ArrayList<>();
        mPrinterManager.startDiscovery_TCP(mContext, new OnReturnDetectionDeviceListener() {
            @Override
            public void onReturnDetectionDeviceListener(DeviceItemInfo deviceItemInfo) {
                // The listener is called from the search thread, so each add is synchronized on
                // the list.
                synchronized (found) {
                    found.add(deviceItemInfo);
                }
            }
        });
        // Waits up to 60 rounds of 50 ms, about 3 s, for the first item. The extra 300 ms then
        // gives any repeated reply time to arrive before the search is cancelled and the items are
        // counted.
        for (int i = 0; i < 60 && found.isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        mPrinterManager.cancelDiscovery_TCP();

        // Exactly one item: the same device answering again must not be listed twice.
        assertEquals(1, found.size());
        DeviceItemInfo item = found.get(0);
        assertEquals(Interface.TCP, item.getInterface());
        assertEquals("STAND-IN PRINTER", item.getDeviceName());
        // The MAC is the 12 hex characters at data offsets 16-27, shown with colons between the
        // byte pairs.
        assertEquals("02:00:00:00:00:01", item.getMacAddress());
        // The address the user's tap passes on reaches the printer (on its TCP port)
        System.setProperty("thermalprinter.tcp.port", String.valueOf(serveTcp(mPrinter)));
        // item.getAddress() is the IP address alone; the connection's port comes from
        // thermalprinter.tcp.port, set just above.
        assertTrue(mPrinterManager.connect(ProductId.PRODUCT_ID_MP_B30.getProductId(), item.getAddress()));
        assertIds();
    }

    @Test
    public void bluetoothLinkReachesThePrinter() throws Exception {
        // The permission is granted first, so the Bluetooth connect is not refused for a missing
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        String mac = "00:11:22:33:44:55";
        // Robolectric hands out one socket, whose streams are piped to the printer
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord(UUID.randomUUID());
        final ShadowBluetoothSocket shadow = Shadow.extract(socket);
        // The printer reads what the app writes through the socket's output sink and answers
        // through its input feeder.
        serve(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());

        assertTrue(mPrinterManager.connect(ProductId.PRODUCT_ID_MP_B30.getProductId(), mac));
        assertIds();
    }

    @Test
    @Config(shadows = RecordingUsbManager.class)
    public void usbLinkReachesThePrinter() throws Exception {
        UsbDevice device = AppRig.usbPrinter("STAND-IN PRINTER");
        // The true argument registers the device with permission already granted, so connect can
        // open it.
        shadowOf((UsbManager) mContext.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);

        assertTrue(mPrinterManager.connect(ProductId.PRODUCT_ID_MP_B30.getProductId(), device.getDeviceName()));
        // sConnection is set only when connect opens the device, so it is read after connect has
        // returned.
        final ShadowUsbDeviceConnection connection = Shadow.extract(RecordingUsbManager.sConnection);
        // The printer reads the bytes the app sent out. Each reply write, whether a single byte or
        // a range, becomes incoming data for the app's next read.
        serve(connection.getOutgoingDataStream(), new OutputStream() {
            @Override
            public void write(int b) {
                connection.writeIncomingData(new byte[]{(byte) b});
            }

            @Override
            public void write(byte[] b, int off, int len) {
                connection.writeIncomingData(Arrays.copyOfRange(b, off, off + len));
            }
        });
        assertIds();
    }

    /** Keeps the connection the app's USB link opens */
    @Implements(UsbManager.class)
    public static class RecordingUsbManager extends ShadowUsbManager {
        /**
         * Static, so the test can reach the connection that the shadow instance Robolectric
         * created has opened; it holds the most recently opened device.
         */
        static UsbDeviceConnection sConnection;

        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            sConnection = super.openDevice(device);
            return sConnection;
        }
    }

    /** checkPrinter's queries: model and type ID */
    private void assertIds() {
        assertArrayEquals(new byte[]{MODEL_ID}, query(PrinterCommand.COMMAND_PRINTER_ID_MODEL_ID.getPrinterCommand(), CommandIdentifier.IDENTIFIER_HEX));
        assertArrayEquals(new byte[]{TYPE_ID}, query(PrinterCommand.COMMAND_PRINTER_ID_TYPE_ID.getPrinterCommand(), CommandIdentifier.IDENTIFIER_HEX));
    }

    /**
     * Sends the command and waits for a response framed by the identifier byte and IDENTIFIER_END.
     * responseAnalysis then extracts the payload; for example, a HEX answer to the model-ID query
     * gives {0x21}.
     */
    private byte[] query(byte[] command, CommandIdentifier identifier) {
        byte[] response = mPrinterManager.writeAndWaitResponse(command, identifier.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
        return mPrinterManager.responseAnalysis(identifier, response);
    }

    private int serveTcp(final StandInPrinter printer) throws IOException {
        // Port 0 picks a free port. Backlog 1 is enough because each test opens at most one TCP
        // link to the server.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        mClose.add(server);
        start(new Runnable() {
            @Override
            public void run() {
                printer.serveTcp(server);
            }
        });
        return server.getLocalPort();
    }

    private void serve(final InputStream in, final OutputStream out) {
        start(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException means the app or tearDown closed the link, so it ends the
                    // thread quietly instead of failing the test.
                    mPrinter.serve(in, out);
                } catch (IOException e) {
                    // the link ended
                }
            }
        });
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable, "stand-in printer");
        // Daemon threads, so a server still blocked on accept or read does not keep the JVM alive
        // after the tests finish.
        thread.setDaemon(true);
        thread.start();
    }
}

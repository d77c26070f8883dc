// Stand-in for the printer maker's SDK (com.brilavik.sdk.thermalprinter), outside code that can't
// be had here: its PrinterManager, with only the members the app calls. It moves real bytes:
// TCP by a socket to "IP address[:port]", Bluetooth by an RFCOMM socket to the MAC address, USB by
// bulk transfers on the UsbDeviceConnection of the device named by the address ("/dev/bus/usb/...")
// and a UsbRequest on its bulk IN endpoint. A reader thread gathers what arrives; when the printer
// ends the link, the status listener hears Integer.MIN_VALUE.
package com.brilavik.sdk.thermalprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class PrinterManager {

    /** Port types (getPortType) */
    public static final int PORT_BLUETOOTH = 0;
    public static final int PORT_USB = 1;
    public static final int PORT_TCP = 2;

    /** TCP port when the address names none; the system property thermalprinter.tcp.port changes it */
    public static final int DEFAULT_TCP_PORT = 9100;

    /** Serial Port Profile */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** How long read() waits for data when nothing has arrived (ms) */
    private static final int READ_WAIT = 10;

    private final Object mLock = new Object();
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private Context mContext = null;
    private int mSendTimeout = 3000;
    private int mReceiveTimeout = 3000;
    private boolean mNoReconnection = false;
    private int mPrinterModel = 0;
    private int mPortType = -1;
    private CallbackFunctionListener mListener = null;
    private Link mLink = null;

    public void setContext(Context context) throws PrinterException {
        mContext = context;
    }

    public void setSendTimeout(int timeout) {
        mSendTimeout = timeout;
    }

    public void setReceiveTimeout(int timeout) {
        mReceiveTimeout = timeout;
    }

    public int getReceiveTimeout() {
        return mReceiveTimeout;
    }

    /** Product ID given to openConnection */
    public int getPrinterModel() {
        return mPrinterModel;
    }

    public int getPortType() {
        return mPortType;
    }

    public boolean isConnect() {
        synchronized (mLock) {
            return mLink != null;
        }
    }

    /** This stand-in never reconnects by itself; the flag is kept only. */
    public void setNoReconnection(boolean noReconnection) {
        mNoReconnection = noReconnection;
    }

    public void setCallbackFunctionListener(CallbackFunctionListener listener) throws PrinterException {
        synchronized (mLock) {
            mListener = listener;
        }
    }

    /**
     * Opens the link: a MAC address is Bluetooth, a name starting with '/' a USB device, anything
     * else "host[:port]" over TCP.
     */
    public void openConnection(int productId, String address) throws PrinterException {
        synchronized (mLock) {
            if (mLink != null) {
                throw new PrinterException(PrinterException.ERROR_ALREADY_CONNECTED, "already connected");
            }
        }
        if (address == null || address.isEmpty()) {
            throw new PrinterException(PrinterException.ERROR_PARAMETER, "no address");
        }
        Link link;
        int portType;
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            link = openBluetooth(address);
            portType = PORT_BLUETOOTH;
        } else if (address.startsWith("/")) {
            link = openUsb(address);
            portType = PORT_USB;
        } else {
            link = openTcp(address);
            portType = PORT_TCP;
        }
        synchronized (mLock) {
            mReceived.reset();
            mLink = link;
            mPrinterModel = productId;
            mPortType = portType;
        }
        link.startReader();
    }

    /** Closes the link; nothing happens when none is open. */
    public void disconnect() throws PrinterException {
        Link link;
        synchronized (mLock) {
            link = mLink;
            mLink = null;
            mLock.notifyAll();
        }
        if (link != null) {
            link.close();
        }
    }

    /** The printer restarts, which ends the link; the caller opens it again. */
    public void resetPrinter(boolean wait) throws PrinterException {
        disconnect();
    }

    public void sendBinary(byte[] data) throws PrinterException {
        Link link;
        synchronized (mLock) {
            link = mLink;
        }
        if (link == null) {
            throw new PrinterException(PrinterException.ERROR_NOT_CONNECTED, "not connected");
        }
        try {
            link.write(data);
        } catch (IOException e) {
            throw new PrinterException(PrinterException.ERROR_SEND, e.toString());
        }
    }

    /**
     * What arrived since the last read (empty when nothing did).
     */
    public byte[] read() throws PrinterException {
        synchronized (mLock) {
            try {
                if (mReceived.size() == 0 && mLink != null) {
                    mLock.wait(READ_WAIT);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (mReceived.size() == 0 && mLink == null) {
                throw new PrinterException(PrinterException.ERROR_NOT_CONNECTED, "not connected");
            }
            byte[] data = mReceived.toByteArray();
            mReceived.reset();
            return data;
        }
    }

    /**
     * Drops what arrived before, sends the data and returns the bytes from the first startOfCoding
     * byte to the next endOfCoding byte, both included, if they arrive within the receive timeout.
     */
    public byte[] writeAndWaitResponse(byte[] data, byte startOfCoding, byte endOfCoding) throws PrinterException {
        synchronized (mLock) {
            mReceived.reset();
        }
        sendBinary(data);
        long deadline = System.currentTimeMillis() + mReceiveTimeout;
        synchronized (mLock) {
            while (true) {
                byte[] received = mReceived.toByteArray();
                int start = indexOf(received, startOfCoding, 0);
                int end = start < 0 ? -1 : indexOf(received, endOfCoding, start + 1);
                if (end >= 0) {
                    mReceived.reset();
                    mReceived.write(received, end + 1, received.length - end - 1);
                    return Arrays.copyOfRange(received, start, end + 1);
                }
                if (mLink == null) {
                    throw new PrinterException(PrinterException.ERROR_NOT_CONNECTED, "link ended");
                }
                long remain = deadline - System.currentTimeMillis();
                if (remain <= 0) {
                    throw new PrinterException(PrinterException.ERROR_RECEIVE_TIMEOUT, "receive timeout");
                }
                try {
                    mLock.wait(remain);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new PrinterException(PrinterException.ERROR_RECEIVE_TIMEOUT, "interrupted");
                }
            }
        }
    }

    private static int indexOf(byte[] data, byte value, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------
    // Links
    // ------------------------------------------------------------------

    private Link openTcp(String address) throws PrinterException {
        String host = address;
        int port = Integer.getInteger("thermalprinter.tcp.port", DEFAULT_TCP_PORT);
        int colon = address.lastIndexOf(':');
        try {
            if (colon > 0 && address.indexOf(':') == colon) {
                host = address.substring(0, colon);
                port = Integer.parseInt(address.substring(colon + 1));
            }
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), mSendTimeout);
            socket.setTcpNoDelay(true);
            return new StreamLink(socket.getInputStream(), socket.getOutputStream(), socket);
        } catch (IOException | IllegalArgumentException e) {
            throw new PrinterException(PrinterException.ERROR_CONNECT, e.toString());
        }
    }

    private Link openBluetooth(String macAddress) throws PrinterException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new PrinterException(PrinterException.ERROR_CONNECT, "no Bluetooth");
        }
        try {
            BluetoothSocket socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            return new StreamLink(socket.getInputStream(), socket.getOutputStream(), socket);
        } catch (IOException | SecurityException e) {
            throw new PrinterException(PrinterException.ERROR_CONNECT, e.toString());
        }
    }

    private Link openUsb(String deviceName) throws PrinterException {
        if (mContext == null) {
            throw new PrinterException(PrinterException.ERROR_PARAMETER, "no context");
        }
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        UsbDevice device = manager == null ? null : manager.getDeviceList().get(deviceName);
        if (device == null) {
            throw new PrinterException(PrinterException.ERROR_CONNECT, "no USB device " + deviceName);
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        in = endpoint;
                    } else {
                        out = endpoint;
                    }
                }
            }
            if (in == null || out == null) {
                continue;
            }
            try {
                UsbDeviceConnection connection = manager.openDevice(device);
                if (connection == null) {
                    break;
                }
                UsbRequest request = new UsbRequest();
                if (!connection.claimInterface(usbInterface, true) || !request.initialize(connection, in)) {
                    connection.close();
                    break;
                }
                return new UsbLink(connection, usbInterface, in, out, request);
            } catch (SecurityException e) {
                throw new PrinterException(PrinterException.ERROR_CONNECT, e.toString());
            }
        }
        throw new PrinterException(PrinterException.ERROR_CONNECT, "USB device can't be opened");
    }

    /** What arrived on a link */
    private void received(Link link, byte[] data, int length) {
        synchronized (mLock) {
            if (link == mLink) {
                mReceived.write(data, 0, length);
                mLock.notifyAll();
            }
        }
    }

    /** A link's reader has ended: unless we closed it, the printer did. */
    private void ended(Link link) {
        CallbackFunctionListener listener;
        synchronized (mLock) {
            if (link != mLink) {
                return;
            }
            mLink = null;
            listener = mListener;
            mLock.notifyAll();
        }
        link.close();
        if (listener != null) {
            listener.onStatusChanged(Integer.MIN_VALUE);
        }
    }

    private abstract class Link {
        private Thread mReader = null;

        abstract void write(byte[] data) throws IOException;

        /** Blocks until data arrives; -1 at the end of the link */
        abstract int readSome(byte[] buffer) throws IOException;

        abstract void closeLink();

        void startReader() {
            mReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[1024];
                    try {
                        int length;
                        while ((length = readSome(buffer)) >= 0) {
                            received(Link.this, buffer, length);
                        }
                    } catch (IOException | RuntimeException e) {
                        // the link has ended
                    }
                    ended(Link.this);
                }
            }, "PrinterManager reader");
            mReader.setDaemon(true);
            mReader.start();
        }

        void close() {
            closeLink();
            if (mReader != null && mReader != Thread.currentThread()) {
                // A pipe (as Robolectric's sockets use) only wakes up on an interrupt
                mReader.interrupt();
            }
        }
    }

    private class StreamLink extends Link {
        private final InputStream mIn;
        private final OutputStream mOut;
        private final Closeable mCloseable;

        StreamLink(InputStream in, OutputStream out, Closeable closeable) {
            mIn = in;
            mOut = out;
            mCloseable = closeable;
        }

        @Override
        void write(byte[] data) throws IOException {
            mOut.write(data);
            mOut.flush();
        }

        @Override
        int readSome(byte[] buffer) throws IOException {
            return mIn.read(buffer);
        }

        @Override
        void closeLink() {
            try {
                mCloseable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class UsbLink extends Link {
        private final UsbDeviceConnection mConnection;
        private final UsbInterface mInterface;
        private final UsbEndpoint mIn;
        private final UsbEndpoint mOut;
        private final UsbRequest mRequest;

        UsbLink(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint in, UsbEndpoint out, UsbRequest request) {
            mConnection = connection;
            mInterface = usbInterface;
            mIn = in;
            mOut = out;
            mRequest = request;
        }

        @Override
        void write(byte[] data) throws IOException {
            int offset = 0;
            while (offset < data.length) {
                int length = Math.min(data.length - offset, 16384);
                int sent = mConnection.bulkTransfer(mOut, data, offset, length, mSendTimeout);
                if (sent < 0) {
                    throw new IOException("bulk transfer failed");
                }
                offset += sent;
            }
        }

        @Override
        int readSome(byte[] buffer) throws IOException {
            // One packet per request: the buffer is as long as the endpoint's packets
            ByteBuffer packet = ByteBuffer.allocate(Math.min(mIn.getMaxPacketSize(), buffer.length));
            if (!mRequest.queue(packet) || mConnection.requestWait() == null) {
                return -1;
            }
            int length = packet.position();
            System.arraycopy(packet.array(), 0, buffer, 0, length);
            return length;
        }

        @Override
        void closeLink() {
            mRequest.close();
            mConnection.releaseInterface(mInterface);
            mConnection.close();
        }
    }
}

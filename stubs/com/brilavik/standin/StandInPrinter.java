// Stand-in for a thermal printer (the device the app talks to; none is at hand here). Plain Java:
// it answers the command set of com.brilavik.sii_device_assistant
// (PrinterCommand, DisplayCommand, CommandIdentifier) over any input/output stream pair from its
// own state, stores what a settings write sends, prints a line on a test print and ends the link
// on power off. main() serves it on a loopback TCP port and answers the wireless LAN search
// (UDP, the request of TcpRequestPacket) on loopback.
//
//   java -cp target/classes com.brilavik.standin.StandInPrinter <modelId> <typeId> [tcpPort] [displayModelId]
//
// IDs may be decimal or 0x-hex; tcpPort defaults to 9100, displayModelId to 0 (no display). The
// search is answered on UDP port 26100, or the one the system property wlansearch.port names.
package com.brilavik.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInPrinter {

    // Response identifiers (CommandIdentifier)
    private static final int CHAR = 0x91;
    private static final int HEX = 0x92;
    private static final int DISPLAY_CHAR = 0x94;
    private static final int DISPLAY_HEX = 0x95;
    private static final int END = 0x9F;
    /** Header byte in front of a display's response */
    private static final int DISPLAY_HEADER = 0x10;

    /** Bluetooth name and PIN code setting codes (the other codes hold 1- or 2-byte values) */
    private static final int BT_DEVICE_NAME = 0x0101;
    private static final int PIN_CODE = 0x0102;

    private final byte mModelId;
    private final byte mTypeId;
    private final byte mDisplayModelId;
    private String mModelName = "STAND-IN PRINTER";
    private final String mFirmware = "1.00.00";
    private final String mSerialNumber = "SI00000001";
    private final String mMacAddress = "020000000001";

    /** Memory switches (40 bytes) and the factory copy */
    private final byte[] mMemorySwitch = new byte[40];
    private final byte[] mFactoryMemorySwitch = new byte[40];

    /** Bluetooth / wireless LAN settings by setting code, and the factory copy */
    private final Map<Integer, byte[]> mSettings = new LinkedHashMap<>();
    private final Map<Integer, byte[]> mFactorySettings = new LinkedHashMap<>();

    /** Test prints made, and the TCP link being served */
    private int mTestPrints = 0;
    private volatile Socket mTcpLink = null;

    /** The display's 16 setting bytes and the factory copy */
    private final byte[] mDisplaySetting = new byte[16];
    private final byte[] mFactoryDisplaySetting = new byte[16];

    public StandInPrinter(byte modelId, byte typeId, byte displayModelId) {
        mModelId = modelId;
        mTypeId = typeId;
        mDisplayModelId = displayModelId;
        mFactorySettings.put(BT_DEVICE_NAME, text("StandIn-Printer"));
        mFactorySettings.put(PIN_CODE, text("0000"));
        mFactorySettings.put(0x0103, new byte[]{0});        // iOS auto connection
        mFactorySettings.put(0x0104, new byte[]{1});        // inquiry response
        mFactorySettings.put(0x0105, new byte[]{0});        // profile
        mFactorySettings.put(0x0106, new byte[]{0});        // security mode
        mFactorySettings.put(0x0107, new byte[]{0});        // ASSOC model
        mFactorySettings.put(0x0201, new byte[]{30, 0});    // DHCP timeout
        mFactorySettings.put(0x0202, new byte[]{0});        // save DHCP information
        mFactorySettings.put(0x0203, new byte[]{44, 1});    // receive timeout
        for (Map.Entry<Integer, byte[]> entry : mFactorySettings.entrySet()) {
            mSettings.put(entry.getKey(), entry.getValue().clone());
        }
        System.arraycopy(mFactoryMemorySwitch, 0, mMemorySwitch, 0, 40);
        System.arraycopy(mFactoryDisplaySetting, 0, mDisplaySetting, 0, 16);
    }

    public synchronized void setModelName(String modelName) {
        mModelName = modelName;
    }

    public synchronized byte[] getMemorySwitch() {
        return mMemorySwitch.clone();
    }

    public synchronized int getTestPrints() {
        return mTestPrints;
    }

    public synchronized byte[] getDisplaySetting() {
        return mDisplaySetting.clone();
    }

    /** A Bluetooth / wireless LAN setting by its code (0x0101 device name, 0x0102 PIN code, ...) */
    public synchronized byte[] getSetting(int code) {
        return mSettings.get(code).clone();
    }

    /**
     * Answers commands from the input until it ends or a power off, which closes the output.
     */
    public void serve(InputStream input, OutputStream output) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(input));
        try {
            while (true) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                // NULL commands, padding and anything but a command are ignored
                if (b == 0x1E && !command(in, output)) {
                    output.close();
                    return;
                }
            }
        } catch (EOFException e) {
            // the link ended inside a command
        }
    }

    /** One command after its 0x1E; false on power off */
    private synchronized boolean command(DataInputStream in, OutputStream out) throws IOException {
        int group = in.readUnsignedByte();
        switch (group) {
            case 0x01:      // ruled line (continuous): skipped to its end byte
                while (in.readUnsignedByte() != 0x1F) {
                }
                break;
            case 0x02:      // all function settings: 0x28 and 40 bytes
                in.readUnsignedByte();
                in.readFully(mMemorySwitch);
                break;
            case 0x03: {    // part of the function settings: switch number (1-40) and its byte
                int number = in.readUnsignedByte();
                byte value = in.readByte();
                if (number >= 1 && number <= 40) {
                    mMemorySwitch[number - 1] = value;
                }
                break;
            }
            case 0x04:      // function settings, current or factory
                reply(out, HEX, hex(in.readUnsignedByte() == 0x02 ? mFactoryMemorySwitch : mMemorySwitch), false);
                break;
            case 0x05: {    // Bluetooth / wireless LAN settings change: 4 more bytes, length, code and value
                in.readFully(new byte[4]);
                byte[] data = new byte[readLength(in)];
                in.readFully(data);
                if (data.length >= 2) {
                    mSettings.put(code(data[0], data[1]), Arrays.copyOfRange(data, 2, data.length));
                }
                break;
            }
            case 0x06:      // get a setting
            case 0x07: {    // get a factory setting
                int code = code(in.readByte(), in.readByte());
                byte[] value = (group == 0x06 ? mSettings : mFactorySettings).get(code);
                if (value != null) {
                    if (code == BT_DEVICE_NAME || code == PIN_CODE) {
                        reply(out, CHAR, untilNul(value), false);
                    } else {
                        reply(out, HEX, hex(value), false);
                    }
                }
                break;
            }
            case 0x08: {    // Bluetooth setting commands: get name, set name (32 bytes), set PIN code (16 bytes)
                int sub = in.readUnsignedByte();
                if (sub == 0x01) {
                    reply(out, CHAR, untilNul(mSettings.get(BT_DEVICE_NAME)), false);
                } else if (sub == 0x02 || sub == 0x03) {
                    byte[] value = new byte[sub == 0x02 ? 32 : 16];
                    in.readFully(value);
                    mSettings.put(sub == 0x02 ? BT_DEVICE_NAME : PIN_CODE, untilNul(value));
                }
                break;
            }
            case 0x09:      // printer information
                switch (in.readUnsignedByte()) {
                    case 0x01: reply(out, HEX, hex(new byte[]{mModelId}), false); break;
                    case 0x02: reply(out, HEX, hex(new byte[]{mTypeId}), false); break;
                    case 0x03: reply(out, CHAR, text(mModelName), false); break;
                    case 0x04: reply(out, CHAR, text(mFirmware), false); break;
                    case 0x05: reply(out, CHAR, text(mSerialNumber), false); break;
                    default: break;
                }
                break;
            case 0x0A:      // power off
                System.out.println("[stand-in printer] power off");
                return false;
            case 0x0B:      // test print
                mTestPrints++;
                System.out.println("[stand-in printer] TEST PRINT  " + mModelName + "  FW " + mFirmware + "  S/N " + mSerialNumber);
                break;
            case 0x0C: {    // display: 2 more head bytes, length, 4-byte command and its data
                in.readFully(new byte[2]);
                byte[] packet = new byte[readLength(in)];
                in.readFully(packet);
                if (packet.length >= 4 && packet[0] == 0x0D) {
                    display(packet[1], Arrays.copyOfRange(packet, 4, packet.length), out);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void display(int command, byte[] data, OutputStream out) throws IOException {
        switch (command) {
            case 0x01: reply(out, DISPLAY_HEX, hex(new byte[]{mDisplayModelId}), true); break;
            case 0x02: reply(out, DISPLAY_HEX, hex(new byte[]{1}), true); break;
            case 0x03: reply(out, DISPLAY_CHAR, text("STAND-IN DISPLAY"), true); break;
            case 0x04: reply(out, DISPLAY_CHAR, text("1.00"), true); break;
            case 0x05: reply(out, DISPLAY_HEX, hex(new byte[]{0, 0, 1, 0}), true); break;    // user area capacity
            case 0x08:      // all function settings
                System.arraycopy(data, 0, mDisplaySetting, 0, Math.min(data.length, 16));
                break;
            case 0x0A: reply(out, DISPLAY_HEX, hex(mDisplaySetting), true); break;
            case 0x0B: reply(out, DISPLAY_HEX, hex(mFactoryDisplaySetting), true); break;
            default: break;
        }
    }

    private static void reply(OutputStream out, int identifier, byte[] payload, boolean display) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (display) {
            reply.write(DISPLAY_HEADER);
        }
        reply.write(identifier);
        reply.write(payload);
        reply.write(END);
        out.write(reply.toByteArray());
        out.flush();
    }

    /** Each byte as two: high nibble as 0xF_, low nibble as 0xE_ */
    private static byte[] hex(byte[] data) {
        byte[] result = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            result[i * 2] = (byte) (0xF0 | ((data[i] >> 4) & 0x0F));
            result[i * 2 + 1] = (byte) (0xE0 | (data[i] & 0x0F));
        }
        return result;
    }

    private static int readLength(DataInputStream in) throws IOException {
        byte[] length = new byte[4];
        in.readFully(length);
        return (length[0] & 0xFF) | (length[1] & 0xFF) << 8 | (length[2] & 0xFF) << 16 | (length[3] & 0x7F) << 24;
    }

    private static int code(byte group, byte item) {
        return (group & 0xFF) << 8 | (item & 0xFF);
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] untilNul(byte[] data) {
        int length = 0;
        while (length < data.length && data[length] != 0) {
            length++;
        }
        return Arrays.copyOf(data, length);
    }

    // ------------------------------------------------------------------
    // Wireless LAN: the search reply and the TCP link
    // ------------------------------------------------------------------

    /**
     * Answers search requests ('S' header, type 0x41) on the socket until it is closed: the same
     * header with type 0xC1 and its length, then 96 bytes of data (MAC address, machine name and
     * model name at 16, 28 and 44) and 19 bytes that the search expects after them, left zero.
     */
    public void answerSearch(DatagramSocket socket) {
        byte[] buffer = new byte[256];
        while (!socket.isClosed()) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(request);
                if (request.getLength() < 13 || buffer[0] != 'S' || buffer[5] != 0x41) {
                    continue;
                }
                byte[] reply = new byte[13 + 96 + 19];
                System.arraycopy(buffer, 0, reply, 0, 13);
                reply[5] = (byte) 0xC1;
                reply[11] = (byte) reply.length;
                reply[12] = (byte) (reply.length >> 8);
                byte[] name;
                synchronized (this) {
                    name = untilNul(mSettings.get(BT_DEVICE_NAME));
                    put(reply, 13 + 44, text(mModelName), 31);
                }
                put(reply, 13 + 16, text(mMacAddress), 12);
                put(reply, 13 + 28, name, 15);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                // closed, or a reply that could not go out
            }
        }
    }

    private static void put(byte[] target, int offset, byte[] data, int max) {
        System.arraycopy(data, 0, target, offset, Math.min(data.length, max));
    }

    /** Whether serveTcp serves a link now */
    public boolean hasTcpLink() {
        return mTcpLink != null;
    }

    /** Ends the link serveTcp serves, as switching the printer off does. */
    public void endTcpLink() throws IOException {
        Socket link = mTcpLink;
        if (link != null) {
            link.close();
        }
    }

    /**
     * Serves one link at a time on the server socket until it is closed.
     */
    public void serveTcp(ServerSocket serverSocket) {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                mTcpLink = socket;
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException e) {
                // link ended
            }
            mTcpLink = null;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: StandInPrinter <modelId> <typeId> [tcpPort] [displayModelId]");
            System.exit(2);
        }
        StandInPrinter printer = new StandInPrinter(Integer.decode(args[0]).byteValue(), Integer.decode(args[1]).byteValue(),
                args.length > 3 ? Integer.decode(args[3]).byteValue() : 0);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 9100;
        int searchPort = Integer.getInteger("wlansearch.port", 26100);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        final DatagramSocket searchSocket = new DatagramSocket(new InetSocketAddress(loopback, searchPort));
        ServerSocket serverSocket = new ServerSocket(port, 1, loopback);
        Thread search = new Thread(new Runnable() {
            @Override
            public void run() {
                printer.answerSearch(searchSocket);
            }
        }, "search");
        search.setDaemon(true);
        search.start();
        System.out.println("[stand-in printer] model " + args[0] + ", type " + args[1] + " on TCP " + loopback.getHostAddress() + ":" + port
                + ", search on UDP " + loopback.getHostAddress() + ":" + searchPort);
        printer.serveTcp(serverSocket);
    }
}

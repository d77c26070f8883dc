package com.brilavik.sii_device_assistant;

/**
 * Request packet of the wireless LAN device search (sent by UDP to the status port)
 *
 * The 13-byte header is 'S' and "RCH" with a 0, the packet type, the message ID, four reserved
 * bytes and the packet length (header included, little-endian). A device answers with the same
 * header, the type with 0x80 set (0xC1), the same message ID and its length, followed by its data:
 * offsets 16-27 of that data hold its MAC address as 12 hex characters, 28-43 its machine name and
 * 44-75 its model name (NUL-terminated text).
 */
class TcpRequestPacket {

    /** Header length */
    private static final int HEADER_LENGTH = 13;

    /** Packet type: request */
    private static final byte TYPE_REQUEST = 0x41;

    /** Message ID */
    private byte mMessageId;

    /**
     * Constructor
     * @param messageId Message ID (the reply carries the same ID)
     */
    public TcpRequestPacket(byte messageId) {
        mMessageId = messageId;
    }

    /**
     * Get the bytes of the packet
     * @return Packet data
     */
    public byte[] getPacketData() {
        byte[] data = new byte[HEADER_LENGTH];
        data[0] = 'S';
        data[1] = 'R';
        data[2] = 'C';
        data[3] = 'H';
        data[4] = 0;
        data[5] = TYPE_REQUEST;
        data[6] = mMessageId;
        data[11] = (byte) (HEADER_LENGTH & 0xff);
        data[12] = (byte) ((HEADER_LENGTH >> 8) & 0xff);
        return data;
    }
}

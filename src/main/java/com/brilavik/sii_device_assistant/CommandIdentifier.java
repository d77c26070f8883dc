package com.brilavik.sii_device_assistant;

/**
 * Identifier bytes that open and close a response.
 *
 * A response is an identifier, the payload and IDENTIFIER_END. A CHAR payload is the text itself,
 * a HEX payload carries each byte as two bytes (high nibble as 0xF_, low nibble as 0xE_), and a
 * display's response has the header byte 0x10 in front. The identifiers lie outside the text range,
 * the 0xA_ bytes DeviceManager skips and the 0xE_/0xF_ bytes of a HEX payload, so none of them can
 * be taken for payload.
 */
public enum CommandIdentifier {

    /** Character string response */
    IDENTIFIER_CHAR(new byte[]{(byte) 0x91}),

    /** Hexadecimal response */
    IDENTIFIER_HEX(new byte[]{(byte) 0x92}),

    /** Response returned as received */
    IDENTIFIER_RESPONSE(new byte[]{(byte) 0x93}),

    /** Display: character string response */
    IDENTIFIER_DISPLAY_CHAR(new byte[]{(byte) 0x94}),

    /** Display: hexadecimal response */
    IDENTIFIER_DISPLAY_HEX(new byte[]{(byte) 0x95}),

    /** Display: execution response (one result byte) */
    IDENTIFIER_DISPLAY_RESPONSE(new byte[]{(byte) 0x96}),

    /** End of a response */
    IDENTIFIER_END(new byte[]{(byte) 0x9F});


    /** Identifier */
    private final byte[] mIdentifier;


    /**
     * Command identifier enum constructor
     * @param identifier identifier
     */
    private CommandIdentifier(byte[] identifier) {
        mIdentifier = identifier;
    }


    /**
     * Get the identifier
     * @return identifier
     */
    public byte[] getIdentifier() {
        return mIdentifier;
    }
}

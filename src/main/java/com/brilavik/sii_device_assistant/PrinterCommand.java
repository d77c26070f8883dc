package com.brilavik.sii_device_assistant;

/**
 * Printer Command Class
 *
 * Commands begin with 0x1E and a group byte. The lengths follow the setting files: START + END is
 * 3 bytes and 0x28 + ALL_FUNCTION_SETTINGS_CHANGE is 4 (.sms, 52 bytes; .smsd, 37 bytes), NULL is
 * 1, BLUETOOTH/WLAN_SETTINGS_CHANGE are 6 and each SET_* is 2 (.scs, 390 bytes).
 *
 * Writes: START ... END encloses the file header, which the printer skips. A settings change is
 * the 6-byte command, a 4-byte little-endian length and that many bytes: a SET_* code and its
 * value; the zero bytes that pad a value are NULL commands, which the printer ignores.
 * Queries are answered as CommandIdentifier describes (CHAR for names, versions and the serial
 * number, HEX for the rest).
 */
public enum PrinterCommand {

    /** Ruled line (continuous) start: the bytes up to the end command are skipped */
    COMMAND_RULED_LINE_CONTINUOUS_START(new byte[]{0x1E, 0x01}),

    /** Ruled line (continuous) end */
    COMMAND_RULED_LINE_CONTINUOUS_END(new byte[]{0x1F}),

    /** 0x28 command (file header) */
    COMMAND_0x28(new byte[]{0x28}),

    /** NULL command (ignored) */
    COMMAND_NULL(new byte[]{0x00}),

    /** Change all function settings: 40 memory switch bytes follow */
    COMMAND_ALL_FUNCTION_SETTINGS_CHANGE(new byte[]{0x1E, 0x02, 0x28}),

    /** Change part of the function settings: a memory switch number (SET_MS*) and its byte follow */
    COMMAND_PART_FUNCTION_SETTINGS_CHANGE(new byte[]{0x1E, 0x03}),

    /** Memory switch 39 (the 39th byte of the function settings) */
    COMMAND_SET_MS39(new byte[]{0x27}),

    /** Get the function settings (40 bytes, HEX) */
    COMMAND_LOAD_FUNCTION_SETTING(new byte[]{0x1E, 0x04, 0x01}),

    /** Get the factory function settings (40 bytes, HEX) */
    COMMAND_LOAD_FACTORY_SETTING(new byte[]{0x1E, 0x04, 0x02}),

    /** Bluetooth settings change (length, SET_* code and value follow) */
    COMMAND_BLUETOOTH_SETTINGS_CHANGE(new byte[]{0x1E, 0x05, 0x01, 0x00, 0x00, 0x00}),

    /** Wireless LAN settings change (length, SET_* code and value follow) */
    COMMAND_WLAN_SETTINGS_CHANGE(new byte[]{0x1E, 0x05, 0x02, 0x00, 0x00, 0x00}),

    /** Setting codes */
    COMMAND_SET_BT_DEVICE_NAME(new byte[]{0x01, 0x01}),
    COMMAND_SET_PIN_CODE(new byte[]{0x01, 0x02}),
    COMMAND_SET_IOS_AUTO_CONNECTION(new byte[]{0x01, 0x03}),
    COMMAND_SET_INQUIRY_RESPONSE(new byte[]{0x01, 0x04}),
    COMMAND_SET_PROFILE(new byte[]{0x01, 0x05}),
    COMMAND_SET_SECURITY_MODE(new byte[]{0x01, 0x06}),
    COMMAND_SET_ASSOC_MODEL(new byte[]{0x01, 0x07}),
    COMMAND_SET_WLAN_DHCP_TIMEOUT(new byte[]{0x02, 0x01}),
    COMMAND_SET_WLAN_SAVE_DHCP_INFO(new byte[]{0x02, 0x02}),
    COMMAND_SET_WLAN_RECEIVE_TIMEOUT(new byte[]{0x02, 0x03}),

    /** Get a setting: 0x1E 0x06 and the setting code */
    COMMAND_GET_BT_DEVICE_NAME(new byte[]{0x1E, 0x06, 0x01, 0x01}),
    COMMAND_GET_IOS_AUTO_CONNECTION(new byte[]{0x1E, 0x06, 0x01, 0x03}),
    COMMAND_GET_INQUIRY_RESPONSE(new byte[]{0x1E, 0x06, 0x01, 0x04}),
    COMMAND_GET_PROFILE(new byte[]{0x1E, 0x06, 0x01, 0x05}),
    COMMAND_GET_SECURITY_MODE(new byte[]{0x1E, 0x06, 0x01, 0x06}),
    COMMAND_GET_ASSOC_MODEL(new byte[]{0x1E, 0x06, 0x01, 0x07}),
    COMMAND_GET_WLAN_DHCP_TIMEOUT(new byte[]{0x1E, 0x06, 0x02, 0x01}),
    COMMAND_GET_WLAN_SAVE_DHCP_INFO(new byte[]{0x1E, 0x06, 0x02, 0x02}),
    COMMAND_GET_WLAN_RECEIVE_TIMEOUT(new byte[]{0x1E, 0x06, 0x02, 0x03}),

    /** Get a factory setting: 0x1E 0x07 and the setting code */
    COMMAND_GET_FACTORY_BT_DEVICE_NAME(new byte[]{0x1E, 0x07, 0x01, 0x01}),
    COMMAND_GET_FACTORY_PIN_CODE(new byte[]{0x1E, 0x07, 0x01, 0x02}),
    COMMAND_GET_FACTORY_IOS_AUTO_CONNECTION(new byte[]{0x1E, 0x07, 0x01, 0x03}),
    COMMAND_GET_FACTORY_INQUIRY_RESPONSE(new byte[]{0x1E, 0x07, 0x01, 0x04}),
    COMMAND_GET_FACTORY_WLAN_DHCP_TIMEOUT(new byte[]{0x1E, 0x07, 0x02, 0x01}),
    COMMAND_GET_FACTORY_WLAN_RECEIVE_TIMEOUT(new byte[]{0x1E, 0x07, 0x02, 0x03}),

    /** Bluetooth setting commands of printers without the Bluetooth commands above */
    COMMAND_BLUETOOTH_SETTING_GET_BT_DEVICE_NAME(new byte[]{0x1E, 0x08, 0x01}),
    /** 32 name bytes and a NULL command follow */
    COMMAND_BLUETOOTH_SETTING_SET_BT_DEVICE_NAME(new byte[]{0x1E, 0x08, 0x02}),
    /** 16 PIN code bytes and a NULL command follow */
    COMMAND_BLUETOOTH_SETTING_SET_PIN_CODE(new byte[]{0x1E, 0x08, 0x03}),

    /** Printer information */
    COMMAND_PRINTER_ID_MODEL_ID(new byte[]{0x1E, 0x09, 0x01}),
    COMMAND_PRINTER_ID_TYPE_ID(new byte[]{0x1E, 0x09, 0x02}),
    COMMAND_PRINTER_ID_MODEL_NAME(new byte[]{0x1E, 0x09, 0x03}),
    COMMAND_PRINTER_ID_FW_VER_MAIN(new byte[]{0x1E, 0x09, 0x04}),
    COMMAND_GET_SERIAL_NUMBER(new byte[]{0x1E, 0x09, 0x05}),

    /** Power off (the printer ends the link) */
    COMMAND_PRINTER_POWER_OFF(new byte[]{0x1E, 0x0A}),

    /** Test print */
    COMMAND_TEST_PRINT(new byte[]{0x1E, 0x0B});


    /** Command */
    private final byte[] mCommand;


    /**
     * Printer command enum constructor
     * @param command command
     */
    private PrinterCommand(byte[] command) {
        mCommand = command;
    }


    /**
     * Get a printer command
     * @return command
     */
    public byte[] getPrinterCommand() {
        return mCommand;
    }
}

package com.brilavik.sii_device_assistant;

/**
 * Display Command Class
 */
public enum DisplayCommand {

    /** Receiving side Head · Identifier */
    COMMAND_DISPLAY_HEAD_IDENTIFIER(new byte[]{0x1E, 0x0C, 0x00, 0x00}),

    /** Fix data ID (MODEL ID) Request command */
    COMMAND_DISPLAY_ID_MODEL_ID(new byte[]{0x0D, 0x01, 0x00, 0x00}),

    /** Fix data ID (TYPE ID) Request command */
    COMMAND_DISPLAY_ID_TYPE_ID(new byte[]{0x0D, 0x02, 0x00, 0x00}),

    /** Fix data ID (MODEL NAME) Request command */
    COMMAND_DISPLAY_ID_MODEL_NAME(new byte[]{0x0D, 0x03, 0x00, 0x00}),

    /** Fix data ID (FW VER MAIN) Request command */
    COMMAND_DISPLAY_ID_FW_VER_MAIN(new byte[]{0x0D, 0x04, 0x00, 0x00}),

    /** User area remaining capacity information response command */
    COMMAND_DISPLAY_REMAINING_CAPACITY_RESPONSE(new byte[]{0x0D, 0x05, 0x00, 0x00}),

    /** User Area Specification Change command */
    COMMAND_DISPLAY_USER_AREA_ARRANGEMENT(new byte[]{0x0D, 0x06, 0x00, 0x00}),

    /** Execution request response command */
    COMMAND_DISPLAY_EXECUYION_RESPONSE(new byte[]{0x0D, 0x07, 0x00, 0x00}),

    /** Initialization setting command when powered on */
    COMMAND_DISPLAY_ALL_FUNCTION_SETTINGS_CHANGE(new byte[]{0x0D, 0x08, 0x00, 0x00}),

    /** Partial change command when powered on */
    COMMAND_DISPLAY_PART_FUNCTION_SETTINGS_CHANGE(new byte[]{0x0D, 0x09, 0x00, 0x00}),

    /** Initialization setting command from NVM */
    COMMAND_DISPLAY_LOAD_FUNCTION_SETTING(new byte[]{0x0D, 0x0A, 0x00, 0x00}),

    /** Load command of factory setting */
    COMMAND_DISPLAY_LOAD_FACTORY_SETTING(new byte[]{0x0D, 0x0B, 0x00, 0x00}),

    /** Screen display update command */
    COMMAND_SCREEN_DISPLAY_UPDATE(new byte[]{0x0D, 0x0C, 0x00, 0x00}),

    /** Slide registration command */
    COMMAND_SLIDE_REGISTRATION(new byte[]{0x0D, 0x0D, 0x00, 0x00}),

    /** Slide ID response command */
    COMMAND_SLIDE_ID_RESPONSE(new byte[]{0x0D, 0x0E, 0x00, 0x00}),

    /** Slide name response command */
    COMMAND_SLIDE_NAME_RESPONSE(new byte[]{0x0D, 0x0F, 0x00, 0x00}),

    /** Slide selection command */
    COMMAND_SLIDE_SELECTION(new byte[]{0x0D, 0x10, 0x00, 0x00}),

    /** Slide delete command */
    COMMAND_SLIDE_DELETE(new byte[]{0x0D, 0x11, 0x00, 0x00}),

    /** Slideshow Registration Command */
    COMMAND_SLIDESHOW_REGISTRATION(new byte[]{0x0D, 0x12, 0x00, 0x00}),

    /** Slideshow playback command */
    COMMAND_SLIDESHOW_PLAYBACK(new byte[]{0x0D, 0x13, 0x00, 0x00}),

    /** Slideshow Response command */
    COMMAND_SLIDESHOW_RESPONSE(new byte[]{0x0D, 0x14, 0x00, 0x00});


    /** Command */
    private final byte[] mCommand;


    /**
     * Display command enum constructor
     * @param command command
     */
    private DisplayCommand(byte[] command) {
        mCommand = command;
    }


    /**
     * Get a display command
     * @return command
     */
    public byte[] getDisplayCommand() {
        return mCommand;
    }

}

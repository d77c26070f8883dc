package com.brilavik.sii_device_assistant;

/**
 * Display Command Class
 */
public enum DisplayCommand {

    /** Receiving side Head · Identifier */
    COMMAND_DISPLAY_HEAD_IDENTIFIER(new byte[]{}),

    /** Fix data ID (MODEL ID) Request command */
    COMMAND_DISPLAY_ID_MODEL_ID(new byte[]{}),

    /** Fix data ID (TYPE ID) Request command */
    COMMAND_DISPLAY_ID_TYPE_ID(new byte[]{}),

    /** Fix data ID (MODEL NAME) Request command */
    COMMAND_DISPLAY_ID_MODEL_NAME(new byte[]{}),

    /** Fix data ID (FW VER MAIN) Request command */
    COMMAND_DISPLAY_ID_FW_VER_MAIN(new byte[]{}),

    /** User area remaining capacity information response command */
    COMMAND_DISPLAY_REMAINING_CAPACITY_RESPONSE(new byte[]{}),

    /** User Area Specification Change command */
    COMMAND_DISPLAY_USER_AREA_ARRANGEMENT(new byte[]{}),

    /** Execution request response command */
    COMMAND_DISPLAY_EXECUYION_RESPONSE(new byte[]{}),

    /** Initialization setting command when powered on */
    COMMAND_DISPLAY_ALL_FUNCTION_SETTINGS_CHANGE(new byte[]{}),

    /** Partial change command when powered on */
    COMMAND_DISPLAY_PART_FUNCTION_SETTINGS_CHANGE(new byte[]{}),

    /** Initialization setting command from NVM */
    COMMAND_DISPLAY_LOAD_FUNCTION_SETTING(new byte[]{}),

    /** Load command of factory setting */
    COMMAND_DISPLAY_LOAD_FACTORY_SETTING(new byte[]{}),

    /** Screen display update command */
    COMMAND_SCREEN_DISPLAY_UPDATE(new byte[]{}),

    /** Slide registration command */
    COMMAND_SLIDE_REGISTRATION(new byte[]{}),

    /** Slide ID response command */
    COMMAND_SLIDE_ID_RESPONSE(new byte[]{}),

    /** Slide name response command */
    COMMAND_SLIDE_NAME_RESPONSE(new byte[]{}),

    /** Slide selection command */
    COMMAND_SLIDE_SELECTION(new byte[]{}),

    /** Slide delete command */
    COMMAND_SLIDE_DELETE(new byte[]{}),

    /** Slideshow Registration Command */
    COMMAND_SLIDESHOW_REGISTRATION(new byte[]{}),

    /** Slideshow playback command */
    COMMAND_SLIDESHOW_PLAYBACK(new byte[]{}),

    /** Slideshow Response command */
    COMMAND_SLIDESHOW_RESPONSE(new byte[]{});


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

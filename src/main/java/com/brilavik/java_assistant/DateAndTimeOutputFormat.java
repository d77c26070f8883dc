package com.brilavik.java_assistant;

/**
 * Output formats of TimeManager.outputConversion.
 */
public enum DateAndTimeOutputFormat {
    /** For a file name: digits and an underscore only, e.g. 20240131_235959. */
    UTILITY_FOR_FILE("yyyyMMdd_HHmmss");

    private final String mPattern;

    DateAndTimeOutputFormat(String pattern) {
        mPattern = pattern;
    }

    public String getPattern() {
        return mPattern;
    }
}

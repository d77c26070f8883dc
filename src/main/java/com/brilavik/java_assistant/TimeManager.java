package com.brilavik.java_assistant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers.
 */
public class TimeManager {

    /**
     * The current date and time.
     */
    public Date getDate() {
        return new Date();
    }

    /**
     * Milliseconds from start to end (negative if end is earlier).
     */
    public long acquireDifferenceTime(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    /**
     * The date as text in the given format, in the device's time zone.
     */
    public static String outputConversion(DateAndTimeOutputFormat format, Date date) {
        return new SimpleDateFormat(format.getPattern(), Locale.US).format(date);
    }
}

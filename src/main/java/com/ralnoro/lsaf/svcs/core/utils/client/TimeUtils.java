/*
 * Turns an elapsed millisecond count into a compact, readable string. formatTime splits the count
 * into hours, minutes, seconds and leftover milliseconds, then starts the output at the largest
 * unit that is nonzero. Two private helpers zero-pad each field to two or three digits.
 */
package com.ralnoro.lsaf.svcs.core.utils.client;

import org.springframework.util.Assert;

/**
 * Convenience utilities for time manipulations.
 * 
 */
public final class TimeUtils {

    private TimeUtils() {

    }

    /**
     * Pads to three digits, so 7 gives "007" and 45 gives "045"; values of 100 or more are
     * returned unchanged.
     */
    private static String doFormatMillis(long millis) {
        if (millis < 10) {
            return "00" + Long.toString(millis);
        } else if (millis < 100) {
            return "0" + Long.toString(millis);
        }
        return Long.toString(millis);
    }

    private static String doFormatTime(long time) {
        return time < 10 ? "0" + Long.toString(time) : Long.toString(time);
    }

    /**
     * Formats the specified time in the most optimal way for reading grand totals of an operation.
     * 
     * @param millis Time in milliseconds.
     * @return Formatted time.
     */
    public static String formatTime(long millis) {
        Assert.isTrue(millis >= 0, "Argument must be non-negative");

        // Example: 3723004 ms gives 1 hour, 2 minutes, 3 seconds and 4 ms, formatted as
        // "01:02:03.004".
        long hours = millis / (1000 * 60 * 60);
        long remainder = millis - (hours * 1000 * 60 * 60);
        long minutes = remainder / (1000 * 60);
        remainder = remainder - (minutes * 1000 * 60);
        long seconds = remainder / 1000;
        remainder = remainder - (seconds * 1000);

        if (hours > 0) {
            return doFormatTime(hours) + ":" + doFormatTime(minutes) + ":" + doFormatTime(seconds) + "." + doFormatMillis(remainder);
        }

        if (minutes > 0) {
            return doFormatTime(minutes) + ":" + doFormatTime(seconds) + "." + doFormatMillis(remainder);
        }

        if (seconds > 0) {
            return doFormatTime(seconds) + "." + doFormatMillis(remainder) + "s";
        }

        // Under one second only milliseconds remain, so 5 gives "005ms".
        return doFormatMillis(remainder) + "ms";
    }

}

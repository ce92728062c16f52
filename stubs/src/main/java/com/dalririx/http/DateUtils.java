// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the WebDAV date formats.
package com.dalririx.http;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates as WebDAV properties need them, always in GMT.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** ISO 8601, as the creationdate property has it, e.g. 2024-03-05T10:11:12Z. */
    public static String formatDate(Date date) {
        return format("yyyy-MM-dd'T'HH:mm:ss'Z'", date);
    }

    /** The HTTP date, as getlastmodified and Last-Modified have it, e.g. Tue, 05 Mar 2024 10:11:12 GMT. */
    public static String formatForWebDavModifiedDate(Date date) {
        return format("EEE, dd MMM yyyy HH:mm:ss 'GMT'", date);
    }

    private static String format(String pattern, Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(date);
    }
}

/*
 * Static helpers for schedule triggers. One turns a date into a cron expression for that single
 * second. The other formats a date for display in the locale of the current Spring context.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;

public final class TriggerUtil {

    private final static String EXPRESSION_DELIMITER = " ";
    private final static String UNSPECIFIED_VALUE = "?";

    // Do NOT construct me...
    private TriggerUtil() {

    }

    public static String convertToCronExpression(final Date date) {
        // Fields are read in the JVM default time zone, so the expression names the wall-clock
        // time there.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        final int seconds = cal.get(Calendar.SECOND);
        final int minutes = cal.get(Calendar.MINUTE);
        final int hours = cal.get(Calendar.HOUR_OF_DAY);
        final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, cron months run from 1 to 12
        final int month = cal.get(Calendar.MONTH) + 1;
        final int year = cal.get(Calendar.YEAR);

        final StringBuffer exp = new StringBuffer();
        exp.append(seconds).append(EXPRESSION_DELIMITER);
        exp.append(minutes).append(EXPRESSION_DELIMITER);
        exp.append(hours).append(EXPRESSION_DELIMITER);
        exp.append(dayOfMonth).append(EXPRESSION_DELIMITER);
        exp.append(month).append(EXPRESSION_DELIMITER);
        // The day-of-week slot gets ?, because cron does not allow fixing both day of month and
        // day of week.
        exp.append(UNSPECIFIED_VALUE).append(EXPRESSION_DELIMITER);
        // The delimiter is also appended after the year, so the returned string ends with a space.
        exp.append(year).append(EXPRESSION_DELIMITER);

        return exp.toString();

    }

    /**
     * Convert a date to a client readable date time string (for current locale)
     */
    public static String printDateTimeCurrentLocale(final Date date) {

        // LocaleContextHolder falls back to the JVM default locale when no locale is bound to the
        // current thread.
        final Locale currentLocale = LocaleContextHolder.getLocale();
        // A new formatter is built on each call because DateFormat instances are not thread-safe.
        // Both date and time use LONG style.
        final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, currentLocale);
        final String result = formatter.format(date);
        return result;
    }
}

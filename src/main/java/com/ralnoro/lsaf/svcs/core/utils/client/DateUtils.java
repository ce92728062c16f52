package com.ralnoro.lsaf.svcs.core.utils.client;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.time.DateFormatUtils;
import org.springframework.util.Assert;

/**
 * Convenience utilities for Date manipulations.
 * 
 */
public final class DateUtils {
    /**
     * Has no zone designator. formatUTCISO8601 appends a literal Z, and the UTC parse methods
     * supply GMT instead.
     */
    public static final String ISO_8601_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String ISO_8601_DATETIME_TIMEZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String FULL_DATE_FORMAT = "yyyyMMddHHmmsszzz";
    /**
     * hh is the 12-hour clock and aa is the AM/PM marker. MMM month text depends on the default
     * locale.
     */
    public static final String MEDIUM_DATE_FORMAT = "MMM d, yyyy hh:mm aa";
    /**
     * MMM month text depends on the default locale, so parsing may fail under a locale with
     * different month names.
     */
    public static final String SAS_MACRO_DATE_FORMAT = "ddMMMyyyy:HH:mm";
    /**
     * Shared by the UTC parse methods. TimeZone is mutable, so callers must not change this
     * instance.
     */
    public static final TimeZone TIMEZONE_GMT = TimeZone.getTimeZone("GMT");
    public static final String DEFAULT_FORMAT = "MMM dd, yyyy HH:mm:ss zzz";
    public static final String SAS_LIB_MEMBER_MOD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String SAS_DICTIONARY_TABLES_MOD_DATE_FORMAT = "ddMMMyy:HH:mm:ss";

    private DateUtils() {

    }

    /**
     * Null-safe date comparison. Comparing null dates will be equivalent to comparing dates set at the epoch (time of zero).
     * 
     * @param date1 The first date.
     * @param date2 The second date.
     * @return 0 if the dates are equivalent, a negative integer if the first date is before the second date, a positive integer if the first date is after
     *         the second date.
     */
    public static int compareTo(Date date1, Date date2) {
        // A null date is treated as the epoch, so null equals new Date(0) and sorts before any
        // later date.
        Date s1 = (date1 == null) ? new Date(0L) : date1;
        Date s2 = (date2 == null) ? new Date(0L) : date2;
        return s1.compareTo(s2);
    }

    /**
     * Returns a deep copy of the specified Date.
     * 
     * @param date Date to copy.
     * @return Copy of passed in date. May be null if the Date passed in to this method was null.
     */
    public static Date getNullSafeDate(Date date) {
        if (date != null) {
            // Date is mutable, so a new instance is returned. Changes to the result do not affect
            // the argument.
            return new Date(date.getTime());
        }
        return null;
    }

    /**
     * Returns a null-safe time in milliseconds.
     * 
     * @param date The date to return the time for.
     * @return The time in milliseconds if the date is non-null and null if the date is null.
     */
    public static Long getNullSafeTime(Date date) {
        if (date != null) {
            // Boxed so that a null date can give null rather than 0. Callers that unbox the result
            // must check for null first.
            return date.getTime();
        }
        return null;
    }

    /**
     * Returns a date with the seconds and milliseconds values set to zero.
     * 
     * @param date The date to be reset.
     * @return The reset date, with seconds set to zero.
     */
    public static Date getDateWithSecondsReset(Date date) {
        Date rval = date;
        if (date != null) {
            // Returns a new Date and leaves the argument unchanged. Example: 10:15:42.123 becomes
            // 10:15:00.000.
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            dateCal.set(Calendar.SECOND, 0);
            dateCal.set(Calendar.MILLISECOND, 0);
            rval = dateCal.getTime();
        }
        return rval;
    }

    /**
     * Returns a date with the milliseconds value set to zero.
     * 
     * @param date The date to be reset.
     * @return The reset date, with milliseconds set to zero.
     */
    public static Date getDateWithMillisecondsReset(Date date) {
        Date rval = date;
        if (date != null) {
            // Returns a new Date and leaves the argument unchanged. Example: 10:15:42.123 becomes
            // 10:15:42.000.
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            dateCal.set(Calendar.MILLISECOND, 0);
            rval = dateCal.getTime();
        }
        return rval;
    }

    /**
     * Returns a set of dates with the seconds value set to zero.
     * 
     * @param dates The dates to be reset
     * @return The reset dates, with seconds set to zero.
     */
    public static List<Date> getDatesWithSecondsReset(List<Date> dates) {
        // A null list returns null, and null elements stay null. Size and order are kept.
        List<Date> rval = dates;
        if (dates != null) {
            rval = new ArrayList<Date>(dates.size());
            for (Date d : dates) {
                rval.add(getDateWithSecondsReset(d));
            }
        }
        return rval;
    }

    /**
     * Returns a null-safe string representation of the date.
     * 
     * @param date The date that the string representation is retrieved from.
     * @return The string representation of the date.
     */
    public static String getNullSafeString(Date date) {
        if (date != null) {
            return date.toString();
        }
        return null;
    }

    /**
     * Formats specified date using the specified pattern.
     * 
     * @param date Date to format.
     * @param pattern Date format.
     * @return String representation of date.
     */
    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat per call keeps this usable from several threads, since
        // SimpleDateFormat is not thread-safe. It formats in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Converts specified date to a Calendar in the default time zone.
     * 
     * @param date Date to convert.
     * @return Converted date.
     */
    public static Calendar toCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        // Uses the default time zone and locale.
        c.setTime(date);
        return c;
    }

    /**
     * Converts specified date to a time in the given time zone.
     * 
     * @param date Date to convert.
     * @param tz TimeZone in which the date is to be converted.
     * @return Converted date.
     */
    public static Calendar toCalendar(Date date, TimeZone tz) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Setting the zone after setTime keeps the same instant. Only field values such as
        // HOUR_OF_DAY are recomputed in tz.
        c.setTimeZone(tz);
        return c;
    }

    /**
     * Returns UTC-formatted date in ISO8601 format, that is, yyyy-MM-dd'T'HH:mm:ss and the time zone Z for Zulu time (GMT+00:00).
     * 
     * @param d Date to format.
     * @return ISO8601 formatted date
     * @see #parseUTCISO8601Date(String)
     */
    public static String formatUTCISO8601(Date d) {
        // The pattern has no zone letter, so Z is appended as text. The fields are already
        // rendered in UTC.
        return formatUTC(d, ISO_8601_DATETIME_FORMAT) + "Z";
    }

    /**
     * Returns an UTC-formatted date string using the specified format.
     * 
     * @param d Date to format.
     * @param pattern Date format.
     * @return Format date string.
     */
    public static String formatUTC(Date d, String pattern) {
        return DateFormatUtils.formatUTC(d, pattern);
    }

    /**
     * Parses a date in ISO 8601 format that is in UTC time, that is, the date format is of the form yyyy-MM-dd'T'HH:mm:ss and the time zone is GMT.
     * GMT will always be used as the target time zone to which the date string will be converted.
     * 
     * @param dateString Date String in ISO 8601 format, that is in UTC time, to parse
     * @return Date
     * @throws ParseException If the date string does not match the format.
     * @see #formatUTCISO8601(Date)
     * @see #parseDate(String, String, TimeZone)
     */
    public static Date parseUTCISO8601Date(String dateString) throws ParseException {
        // GMT is forced because the input carries no zone. parse(String) needs only a matching
        // prefix, so the trailing Z written by formatUTCISO8601 is ignored.
        return parseDate(dateString, ISO_8601_DATETIME_FORMAT, TIMEZONE_GMT);
    }

    /**
     * Parses a set of dates in ISO 8601 format that is in UTC time, that is, the date format is of the form yyyy-MM-dd'T'HH:mm:ss and the time zone is GMT.
     * GMT will always be used as the target time zone to which the date strings will be converted.
     * 
     * @param dateStrings Varargs of date Strings to parse.
     * @return List of Date objects of same length as input date args.
     * @throws ParseException If the date string does not match the format.
     * @see #parseUTCISO8601Date(String)
     */
    public static List<Date> parseUTCISO8601Dates(String... dateStrings) throws ParseException {
        // An empty varargs call yields an empty list, which fails the notEmpty assertion in
        // parseDates.
        return parseDates(Arrays.asList(dateStrings), ISO_8601_DATETIME_FORMAT, TIMEZONE_GMT);
    }

    /**
     * Parses a set of dates in ISO 8601 format that is in UTC time, that is, the date format is of the form yyyy-MM-dd'T'HH:mm:ss and the time zone is GMT.
     * GMT will always be used as the target time zone to which the date strings will be converted.
     * 
     * @param dateStrings List of date Strings in ISO 8601 format, that is in UTC time, to parse
     * @return List of Date objects of same size as in the input List.
     * @throws ParseException If the date string does not match the format.
     * @see #parseDate(String, String, TimeZone)
     */
    public static List<Date> parseUTCISO8601Dates(List<String> dateStrings) throws ParseException {
        return parseDates(dateStrings, ISO_8601_DATETIME_FORMAT, TIMEZONE_GMT);
    }

    /**
     * Parses a date string using the given pattern, interpreting it in the given time zone.
     * 
     * @param dateString Date string to parse.
     * @param pattern Date format of date string.
     * @param zone Time zone in which the date string is interpreted.
     * @return Date
     * @throws ParseException If the date string does not match the format.
     * @see #formatUTCISO8601(Date)
     * @see #parseUTCISO8601Date(String)
     * @see #parseUTCISO8601Dates(List)
     */
    public static Date parseDate(String dateString, String pattern, TimeZone zone) throws ParseException {
        // Null, empty or whitespace-only arguments throw IllegalArgumentException before any
        // parsing.
        Assert.hasText(dateString, "Date string is required");
        Assert.hasText(pattern, "Date pattern is required");
        Assert.notNull(zone, "Timezone is required");
        // The parser is lenient by default, so out-of-range fields roll over instead of failing:
        // month 13 becomes January of the next year.
        SimpleDateFormat parser = new SimpleDateFormat(pattern);
        parser.setTimeZone(zone);
        return parser.parse(dateString);
    }

    /**
     * Parses a list of date strings using the given pattern, interpreting them in the given time zone.
     * 
     * @param dateStrings List of date Strings to parse.
     * @param pattern Date format of date string.
     * @param zone Time zone in which the date strings are interpreted.
     * @return List of Date objects of same size as in the input List.
     * @throws ParseException If the date string does not match the format.
     * @see #formatUTCISO8601(Date)
     * @see #parseUTCISO8601Dates(String...)
     * @see #parseUTCISO8601Dates(List)
     */
    public static List<Date> parseDates(List<String> dateStrings, String pattern, TimeZone zone) throws ParseException {
        Assert.notEmpty(dateStrings, "Date string is required");
        Assert.hasText(pattern, "Date pattern is required");
        Assert.notNull(zone, "Timezone is required");
        // One local parser is reused for the whole list and is not shared across threads. The
        // first string that fails ends the call, and no partial list is returned.
        SimpleDateFormat parser = new SimpleDateFormat(pattern);
        parser.setTimeZone(zone);
        List<Date> dates = new ArrayList<Date>(dateStrings.size());
        for (String s : dateStrings) {
            dates.add(parser.parse(s));
        }
        return dates;
    }

    /**
     * @return the date of the column (epoch milliseconds or a timestamp), or null if it is SQL NULL
     */
    public static Date getNullSafeDate(final ResultSet rs, final String column) throws SQLException {
        final Object o = rs.getObject(column);
        if (o instanceof Number) {
            return new Date(((Number) o).longValue());
        }
        final Timestamp t = o == null ? null : rs.getTimestamp(column);
        return t == null ? null : new Date(t.getTime());
    }
}

/*
 * Static helpers for java.util.Date: comparison and copying that accept null, truncation of
 * seconds or milliseconds, conversion to Calendar, and formatting and parsing with shared pattern
 * constants. Each format or parse call builds a new SimpleDateFormat using the locale that
 * Spring's LocaleContextHolder holds for the current thread. Methods given no zone use the JVM
 * default zone, which setDefaultTimeZone changes for the whole JVM.
 */
package com.ralnoro.lsaf.svcs.core.utils.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.velocity.tools.generic.DateTool;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.Assert;

public final class DateUtils {

    /**
     * Captured once when the class is initialized and never reassigned, so later calls to
     * setDefaultTimeZone do not change what getDefaultServerStartupZoneId returns.
     */
    private static ZoneId defaultServerStartupZoneId = ZoneId.systemDefault();

    public static final TimeZone TIMEZONE_GMT = TimeZone.getTimeZone("GMT");

    public static final String ISO_8601_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String ISO_8601_DATETIME_TIMEZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String FULL_DATE_FORMAT = "yyyyMMddHHmmsszzz";
    
    public static final String MEDIUM_DATE_FORMAT = "MMM d, yyyy hh:mm aa";
    
    public static final String DEFAULT_FORMAT = "MMM dd, yyyy HH:mm:ss zzz"; 

    public static final String SAS_LIB_MEMBER_MOD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final String SAS_DICTIONARY_TABLES_MOD_DATE_FORMAT = "ddMMMyy:HH:mm:ss";

    public static final String DATE_STYLE_PATTERN_FULL = "full";
    
    public static final String ACTIVITI_DUE_DATE_FORMAT = "dd-MMM-yyyy hh:mm:ss.S a";
    
    private DateUtils() {
    }

    /**
     * Comparing the two dates... checking to verify if either or both are null and setting the
     * epoch date instead of returning an NPE
     */
    public static int compareTo(final Date date1, final Date date2) {
        // A null date counts as the epoch, so compareTo(null, new Date(0)) returns 0, and null
        // sorts before any later date but after any earlier one.
        final Date d1 = date1 == null ? new Date(0) : date1;
        final Date d2 = date2 == null ? new Date(0) : date2;
        return d1.compareTo(d2);
    }

    public static Date getNullSafeDate(final Date date) {
        if (date != null) {
            // Returns a new Date with the same time, so changing the result does not change the
            // argument.
            return new Date(date.getTime());
        }
        return null;
    }

    public static Long getNullSafeTime(final Date date) {
        if (date != null) {
            return date.getTime();
        }
        return null;
    }
    
    public static Date getDateWithSecondsReset(final Date date) {
        Date rval = date;
        if (date != null) {
            // Calendar.getInstance uses the JVM default zone; for example 10:15:42.500 becomes
            // 10:15:00.000.
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            dateCal.set(Calendar.SECOND, 0);
            dateCal.set(Calendar.MILLISECOND, 0);
            rval = dateCal.getTime();
        }
        return rval;
    }

    public static Date getDateWithMillisecondsReset(final Date date) {
        Date rval = date;
        if (date != null) {
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            dateCal.set(Calendar.MILLISECOND, 0);
            rval = dateCal.getTime();
        }
        return rval;
    }
        
    public static List<Date> getDatesWithSecondsReset(final List<Date> dates) {
        List<Date> rval = dates;
        if (dates != null) {
            // A new list is built; null elements stay null, and a null list is returned as null.
            rval = new ArrayList<Date>(dates.size());
            for (Date d : dates) {
                rval.add(getDateWithSecondsReset(d));
            }
        }
        return rval;
    }

    public static String getNullSafeString(final Date date) {
        if (date != null) {
            return date.toString();
        }
        return null;
    }

    /*
     * Reformat a date given the specific pattern
     */
    public static String format(Date date, String pattern) {
        // No zone is set, so the date is written in the JVM default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, LocaleContextHolder.getLocale());
        return sdf.format(date);
    }
    
    public static Calendar toCalendar(Date date){ 
        Calendar c = Calendar.getInstance(); 
        c.setTime(date);
        return c;
    }

    public static Calendar toCalendar(Date date, TimeZone tz){ 
        Calendar c = Calendar.getInstance(); 
        c.setTime(date);
        // Setting the zone after setTime keeps the same instant and only changes how the calendar
        // fields read it.
        c.setTimeZone(tz);
        return c;
    }
    
    public static String formatUtcIso8601(final Date d) {
        // The pattern has no zone field, so the text is formatted in UTC and a literal Z is
        // appended to mark it.
        return formatUTC(d, ISO_8601_DATETIME_FORMAT) + "Z";
    }
    
    public static String formatUTC(final Date d, final String pattern) {
        return DateFormatUtils.formatUTC(d, pattern);
    }
    
    public static String formatForDateTool(final Date d) {
        if(null!=d){
            DateTool dateTool = new DateTool();
            // Renders the full date style in GMT with the current thread's locale, and returns
            // null for a null date.
            return dateTool.format(DATE_STYLE_PATTERN_FULL, d, LocaleContextHolder.getLocale(), TimeZone.getTimeZone("GMT"));
        } else {
            return null;
        }
    }
    
    public static Date parseUtcIso8601Date(final String dateString) throws ParseException {
        return parseDate(dateString, ISO_8601_DATETIME_FORMAT, TIMEZONE_GMT);
    }

    public static Date parseUtcIso8601DateTimeZone(final String dateString) throws ParseException {
        // The pattern's Z field reads a numeric offset such as +0100 from the string, and that
        // offset, not GMT, fixes the instant.
        return parseDate(dateString, ISO_8601_DATETIME_TIMEZONE_FORMAT, TIMEZONE_GMT);
    }

    public static Date parseDate(final String dateString, final String pattern, final TimeZone zone) throws ParseException {
        // Null or blank arguments fail these assertions with IllegalArgumentException before any
        // parsing.
        Assert.hasText(dateString, "Date string is required");
        Assert.hasText(pattern, "Date pattern is required");
        Assert.notNull(zone, "Timezone is required");

        final SimpleDateFormat parser = new SimpleDateFormat(pattern, LocaleContextHolder.getLocale());
        parser.setTimeZone(zone);
        return parser.parse(dateString);
    }

    public static List<Date> parseDates(final List<String> dateStrings, final String pattern, final TimeZone zone) throws ParseException {
        Assert.notEmpty(dateStrings, "Date string is required");
        Assert.hasText(pattern, "Date pattern is required");
        Assert.notNull(zone, "Timezone is required");

        // One parser is reused for the whole list; the first string that fails throws
        // ParseException and no list is returned.
        final SimpleDateFormat parser = new SimpleDateFormat(pattern, LocaleContextHolder.getLocale());
        parser.setTimeZone(zone);
        final List<Date> dates = new ArrayList<Date>(dateStrings.size());
        for (final String s : dateStrings) {
            dates.add(parser.parse(s));
        }
        return dates;
    }

    public static void setDefaultTimeZone(final String timeZoneId) {
        // Changes the default for the whole JVM, which affects every method here that calls
        // Calendar.getInstance or formats without an explicit zone; an unknown id yields GMT.
        TimeZone.setDefault(TimeZone.getTimeZone(timeZoneId));
    }
    
    /**
     * Defined when the zone was originally set by the DateUtils class. 
     */
    public static ZoneId getDefaultServerStartupZoneId() {
        return defaultServerStartupZoneId;
    }
}

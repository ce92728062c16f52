package com.ralnoro.lsaf.macro.common.utils;

import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtils {
	
	// string must be exactly 18 bytes in this pattern
	public final static SimpleDateFormat DATETIME20_FORMAT = new SimpleDateFormat("ddMMMyyyy:HH:mm:ss", Locale.ENGLISH);
	
	// string must be exactly 25 bytes in this pattern
	public final static SimpleDateFormat E8601DZ25_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
	
	/**
	 * Determines from the supplied string whether it matches the DATETIME20 format.
	 * @param dateString A string must be 18 bytes and match the format 'ddMMMyyyy:HH:mm:ss'.
	 * 
	 * @return true if it is, false otherwise. Will be false if content is null, empty, whitespace or in the wrong format or out of range.
	 */
	public static boolean dateIsDateTime18(String dateString) {
		if(getDateFromDateTime20String(dateString) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Attempts to parse a string that matches the DATETIME20 format.
	 * 
	 * @param dateString A string must be 18 bytes and match the format 'ddMMMyyyy:HH:mm:ss'.
	 * 
	 * @return The parsed date object, or null if the string is not in this format.
	 */
	public static synchronized Date getDateFromDateTime20String(String dateString) {
		if(ValidationUtils.valueIsMissing(dateString)) return null;
		
		// The length is checked on the trimmed value, but the untrimmed string is what gets
		// parsed. A valid value is 18 characters, e.g. "01Jul2018:18:00:00".
		if(dateString.trim().length() != 18) return null; // wrong length, no way it'll be valid.
		
		// These settings change the shared public formatter, so they also apply to every other use
		// of DATETIME20_FORMAT.
		DATETIME20_FORMAT.setLenient(false); // will not correct inputs like '32Jul2018:18:00:00'
		// Fixing the zone means the same string gives the same instant whatever the JVM default
		// zone is.
		DATETIME20_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); // treat inputs as GMT
		
		Date dValue;
		try {
			dValue = DATETIME20_FORMAT.parse(dateString);
		} catch (ParseException e) {
			return null;
		}
		return dValue;
	}
	
	/**
	 * See if a string matches ISO-8601 strictly.
	 * 
	 * @param dateString A string that is exactly 25 bytes.
	 * @return true if it is, false otherwise. Will be false if content is null, empty, whitespace or in the wrong format or out of range.
	 */
	public static boolean dateIse8601(String dateString) {
		if(getDateFromE8601String(dateString) == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Translates an ISO-8601 formatted string into a date, with proper time zone correction. <br />
	 * 
	 * @param dateString A string formatted as ISO-8601, exactly 25 bytes
	 * @return A date, or null if the supplied date is not in strict ISO-8601 format. The time zone is appropriately adjusted.
	 */
	public static synchronized Date getDateFromE8601String(String dateString) {
		if(ValidationUtils.valueIsMissing(dateString)) return null;
		
		// A valid value is 25 characters, e.g. "2018-07-01T12:00:00+02:00". The short "Z" form (20
		// characters) is rejected here even though the pattern could parse it.
		if(dateString.trim().length() != 25) return null; // wrong length, no way it'll be valid.
		
		// No zone is set on this formatter. The offset in the string decides the instant, so the
		// example above is 10:00 UTC.
		E8601DZ25_FORMAT.setLenient(false);
		
		Date dValue;
		try {
			dValue = E8601DZ25_FORMAT.parse(dateString);
		} catch (ParseException e) {
			return null;
		}
		return dValue;
		
	}
	
	/**
	 * Converts a string that matches a supported format into a date.
	 * 
	 * @param dateString The date string to convert. Supported string formats are ISO-8601 with exactly 25 characters and DATETIME20 covering exactly 18.
	 * @return Date that matches the input, or null if it did not parse.
	 */
	public static Date getDateValueFromValidFormat(String dateString) {
		// The two accepted lengths differ (18 and 25), so at most one of the parsers can succeed.
		// The order only decides which one is tried first.
		Date value = getDateFromDateTime20String(dateString);
		if(value == null) {
			value = getDateFromE8601String(dateString);
		}
		return value;
	}

}

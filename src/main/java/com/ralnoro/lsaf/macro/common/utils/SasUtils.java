/*
 * Converts Java values into the string forms used on the SAS side. Missing values become an empty
 * string, booleans become "1"/"0", and dates become GMT text that toSasDatetimeFormat rearranges
 * into the day-month-year:time form. It also formats file sizes with units and millisecond
 * durations, joins collections with commas and splits comma lists back apart. Several methods
 * chain: toSasString(Serializable) sends Dates to toSasString(Date), and toSasDatetimeFormat
 * builds its result from the text toSasString(Date) produces.
 */
package com.ralnoro.lsaf.macro.common.utils;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.execution.job.JobInput;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.user.UserDescriptor;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.springframework.util.CollectionUtils;

public final class SasUtils {

  /**
   * The empty string stands for a missing value in every conversion here.
   */
  public static final String NULL_STRING = "";
  public static final String TRUE = "1";
  public static final String FALSE = "0";

  public static final String FORMAT_SASDATE = "ddMMMyyyy:HH:mm:ss";
  public static final String FORMAT_DATE = "EEE MMM dd HH:mm:ss zzz yyyy";
  public static final String FORMAT_DURATION = "HH:mm:ss:SSS";
  private static final String SPACE = " ";
  private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
  
  private static SasUtils FOR_COVERAGE = new SasUtils();
  
  // private constructor prevents instantiation
  private SasUtils() { }

  /**
   * "1" or "0" from toSasString(boolean) parsed as an int, giving 1 for true and 0 for false.
   */
  public static int toSasInteger(boolean b) {
    return Integer.valueOf(SasUtils.toSasString(b));
  }

  public static String toSasString(boolean b) {
    return b ? TRUE : FALSE;
  }

  // String value returned if value is missing is an empty string
  public static String toSasString(String s) {
    // Whitespace-only input becomes ""; anything else is trimmed.
    return ValidationUtils.valueIsMissing(s) ? NULL_STRING : s.trim();
  }

  // Date value returnted if value is missing is an empty string.
  // Format of the string is based on the FORMAT_DATE pattern
  public static String toSasString(Date date) {
    if (date == null) {
      return NULL_STRING;
    }

    // create a SimpleDateFormat to convert the date to a string.
    SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
    // Using GMT makes the text independent of the JVM's default zone. A new formatter is built on
    // each call because SimpleDateFormat instances are not thread-safe.
    sdf.setTimeZone(GMT);
    return sdf.format(date);
  }

  public static String toSasString(Enum<?> value) {
    if (value == null) {
      return NULL_STRING;
    }

    return value.name();

  }

  // Value returned if value is missing is an empty string
  public static String toSasString(Serializable ser) {
    if (ser == null) {
      return NULL_STRING;
    }

    // Dates and principals get their own text before the generic toString fallback. A
    // UserDescriptor gives its user id, and any other Principal gives its principal name.
    if (ser instanceof Date) {
      return toSasString((Date)ser);
    }
    if (ser instanceof Principal) {
    	final Principal p = ((Principal)ser);
    	if (p instanceof UserDescriptor) {
    		return ((UserDescriptor)p).getUserId();
    	}
      return p.getPrincipalName();
    }

    // Any other value uses toString, which is then trimmed, with blank text turning into "".
    return toSasString(ser.toString());
  }

  // Value returned if value is missing is an empty string
  public static String toSasString(Attribute attribute) {
    if (attribute == null) {
      return NULL_STRING;
    }

    return toSasString(attribute.getValue());
  }

  // Value returned if value is missing is an empty string
  public static String toSasString(Long value) {
    if (value == null) {
      return NULL_STRING;
    }

    return value.toString();
  }

  public static String toSasString(int value) {
    String s = String.valueOf(value);
    return s == null ? NULL_STRING : s;
  }

  public static String toSasString(float value) {
    String s = String.valueOf(value);
    return s == null ? NULL_STRING : s;
  }
  
  public static String toSasDatetimeFormat(String dateString) {
    if (ValidationUtils.valueIsMissing(dateString)) {
      return NULL_STRING;
    }

    Date newDate;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
      // The input must be in FORMAT_DATE form, as produced by toSasString(Date). A ParseException
      // becomes a ResultException with the unexpected-error code.
      newDate = sdf.parse(dateString);
      return toSasDatetimeFormat(newDate);
    } catch (ParseException e) {
      throw new ResultException(Result.FAILURE_UNEXPECTED_ERROR_CODE, "Error parsing date: " + dateString);
    }
  }

  public static String toSasDatetimeFormat(Date date) {
    if (date == null) {
      return NULL_STRING;
    }
    String newDateString = toSasString(date);
    // Relies on the FORMAT_DATE layout. For example, "Tue Jul 03 18:05:09 GMT 2018" splits into
    // [Tue, Jul, 03, 18:05:09, GMT, 2018], giving "03" + "Jul" + "2018" + ":" + "18:05:09" =
    // "03Jul2018:18:05:09". Day and month names follow the default locale, because no Locale is
    // given.
    String[] parts = newDateString.split(SPACE);
    return parts[2] + parts[1] + parts[5] + ":" + parts[3];
  }

  
  public static String toSasPropertyString(String type, String value) {
    if (!ValidationUtils.valueIsMissing(value)) {
      // DATE values are reformatted. BOOLEAN values become "1" for "true" in any case or for "1",
      // and "0" otherwise. Missing values and other types are returned unchanged, null included.
      if (AttributeDefinition.AttributeType.DATE.name().equals(type)) {
        return toSasDatetimeFormat(value);
      } else if (AttributeDefinition.AttributeType.BOOLEAN.name().equals(type)) {
        return toSasString(value.toLowerCase().equals("true") || value.equals(TRUE));
      }
    }
    return value;
  }

  
  public static String[] fileSizeLabels = { "bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB" };
  public static String toSasFormattedFileSize(Long bytes) {
		String sizeToReturn = NULL_STRING;
		
		if (!ValidationUtils.valueIsMissing(bytes)) {
			double dValue = bytes;
			int index = 0;
			// Divides by 1024 until the value drops below 1024, and the index picks the matching
			// unit. For example, 1536 gives 1.5 at index 1, so the result is "1.5 KB"; 500 stays
			// at index 0 and gives "500 bytes".
			for(index = 0; index < fileSizeLabels.length; index++) {
				if(dValue < 1024) {
						break;
				}
				dValue = dValue / 1024;
			}
			// Shows at most two decimals and drops trailing zeros, so 1.50 prints as "1.5" and 2.0
			// as "2".
			DecimalFormat df = new DecimalFormat("#.##");
			String formattedBytes = df.format(dValue);
			sizeToReturn = formattedBytes + SPACE +  fileSizeLabels[index];
		}
		
		return sizeToReturn;
	}

  
  /**
   * Format input time to SAS time format expected for GUI and macro facility
   * 
   * Input format is in milliseconds.
   * Output format is HH:mm:ss followed by ':' and the milliseconds
   */
  public static String toSasFormattedDuration(Long time)
	{
  	
    if (ValidationUtils.valueIsMissing(time)) {
      return NULL_STRING;
    }
		
		// No day field is used, so hours keep counting past 24. Example: 3723004 ms gives
		// "01:02:03" and "01:02:03:004"; Integer.valueOf drops the leading zeros, so the result is
		// "01:02:03:4".
		String formattedTime = DurationFormatUtils.formatDuration(time, "HH:mm:ss", false);
		String fTime = DurationFormatUtils.formatDuration(time, "HH:mm:ss:SSS", false);
		Integer milliseconds = Integer.valueOf(fTime.substring(fTime.lastIndexOf(":")+1));
		formattedTime += ":" + milliseconds.toString();
		
		return formattedTime;
	}

  public static String toSasFormattedString(Serializable ser) {
    if (ser == null) {
      return NULL_STRING;
    }

    if (ser instanceof Date) {
      return toSasDatetimeFormat((Date)ser);
    }
    // A job input is shown as its path rather than through toString.
    if (ser instanceof JobInput) {
      return ((JobInput)ser).getPath();
    }

    return toSasString(ser.toString());
  }
  
  public static String toSasCommaDelimitedString(Collection<?> coll) {
  	if ((coll == null) || CollectionUtils.isEmpty(coll)) {
  		return NULL_STRING;
  	}
  	
  	StringBuilder sb = new StringBuilder();
  	
  	for(Iterator<?> it = coll.iterator(); it.hasNext(); ) {
  		// Each element is appended with StringBuilder.append(Object), so a null element appears as
  		// "null". The separator goes only between elements: [a, b] gives "a, b".
  		sb.append(it.next());
  		if (it.hasNext()) {
  			sb.append(", ");
  		}
  	}
  	
  	return sb.toString();
  }
  
  public static String[] getArrayFromSasCommaDelimitedString(String commaDelimitedString) {
  	
    // Whitespace around each comma is dropped: "a , b,c" gives [a, b, c]. Whitespace before the
    // first item and after the last item is kept. Trailing empty items are removed by split. Null
    // input is not checked here.
    return commaDelimitedString.split("\\s*,\\s*");
  }
  
  public static List<String> getListFromSasCommaDelimitedString(String commaDelimitedString) {
  	
  	if (ValidationUtils.valueIsMissing(commaDelimitedString)) {
  		return new ArrayList<String>();
  	} else {
  		
  		// Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it,
  		// while missing input yields a modifiable ArrayList.
  		return Arrays.asList(getArrayFromSasCommaDelimitedString(commaDelimitedString));
  	}
  }
}

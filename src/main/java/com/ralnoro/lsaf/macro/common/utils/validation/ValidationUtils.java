/*
 * Turns raw macro parameter strings into typed Java values, throwing labelled exceptions when a
 * value is missing or cannot be read. Most checks build on valueIsMissing, which treats null,
 * empty and whitespace-only text alike, and raise failures through handleInvalidParameterValue or
 * SasParameterRequiredException, with the caller naming the parameter by a ValidationConstants
 * label. Required variants run the presence check first and then delegate to the non-required
 * parser, while the Default variants substitute "0" or "1" before the flag check. A few helpers
 * rewrap failures as SasDataTypeException or RecursionException, and two session checks consult
 * LsafSessionHolder instead of any input.
 */
package com.ralnoro.lsaf.macro.common.utils.validation;

import com.ralnoro.lsaf.core.EntityStatus;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.JobParameter;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.SasDataList;
import com.ralnoro.lsaf.macro.common.SasProperties;
import com.ralnoro.lsaf.macro.common.utils.DateFormatUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.StringUtils;
import com.ralnoro.lsaf.macro.content.RecursionException;
import com.ralnoro.lsaf.macro.security.authentication.LsafAuthenticationException;
import com.ralnoro.lsaf.macro.security.authentication.LsafSessionHolder;
import com.ralnoro.lsaf.macro.security.authentication.LsafSessionMissingException;
import com.ralnoro.lsaf.workflow.AutoFlowType;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.EnumUtils;

public final class ValidationUtils {
  /**
   * Calls the private constructor once when the class is initialized; no other member reads this
   * field.
   */
  private static ValidationUtils FOR_COVERAGE = new ValidationUtils();

  private ValidationUtils() {}

  /**
   * Missing input returns null without consulting eClass. The value is uppercased when asked and
   * trimmed before Enum.valueOf, so " tlf " with upcaseValue true becomes "TLF". An unknown name
   * makes Enum.valueOf throw IllegalArgumentException, which is turned into an invalid-parameter
   * exception listing every constant of eClass.
   */
  public static final <V extends Enum<V>> V validateNotRequiredEnum(
      String value, String type, Class<V> eClass, boolean upcaseValue) {
    if (valueIsMissing(value)) {
      return null;
    }

    String finalValue;
    if (upcaseValue) {
      finalValue = value.toUpperCase().trim();
    } else {
      finalValue = value.trim();
    }

    try {
      return Enum.valueOf(eClass, finalValue);
    } catch (RuntimeException rx) {

      String validValues = SasUtils.toSasCommaDelimitedString(EnumUtils.getEnumList(eClass));

      handleInvalidParameterValue(validValues, type);
      // handleInvalidParameterValue always throws, so this return is never reached; it only
      // satisfies the compiler.
      return null;
    }
  }

  public static final <V extends Enum<V>> V validateEnum(
      String value, String type, Class<V> eClass, boolean upcaseValue) {
    // Checking presence first makes a missing value throw the required-parameter exception instead
    // of returning null from the call below.
    validateRequiredParameter(value, type);
    return validateNotRequiredEnum(value, type, eClass, upcaseValue);
  }

  public static final <V extends Enum<V>> V validateUpcasedEnum(
      String value, String type, Class<V> eClass) {

    return validateEnum(value, type, eClass, true);
  }

  /**
   * Refuses the current macro when the session holder reports a trusted session.
   */
  public static void validateInvalidTrustedLsafSessionOperation() {
    if (LsafSessionHolder.isTrusted()) {
      throw new LsafAuthenticationException(
          "This macro is not allowed when running in an active SAS Life Science Analytics Framework session.");
    }
  }

  public static void validateHaveLsafSession() {
    if (!LsafSessionHolder.hasSession()) {
      throw new LsafSessionMissingException();
    }
  }

  /**
   * Works on any Serializable through toString, so null, "" and "   " all count as missing, while
   * "0" does not.
   */
  public static boolean valueIsMissing(Serializable value) {
    return (value == null || value.toString().trim().length() == 0);
  }

  public static String toJavaString(String value) {
    if (valueIsMissing(value)) {
      return null;
    }
    return value.trim();
  }

  /**
   * Only the exact strings "0" and "1" are accepted, with no trimming, so " 1" or "true" throws an
   * invalid-parameter exception listing "0, 1".
   */
  public static boolean validateBinaryFlag(String value, String type) {
    if ("0".equals(value)) {
      return false;
    } else if ("1".equals(value)) {
      return true;
    } else {
      handleInvalidParameterValue("0, 1", type);
      return false;
    }
  }

  /**
   * Missing input becomes "0" (false) here and "1" (true) in the next method; any present value
   * must still be exactly "0" or "1".
   */
  public static boolean validateBinaryFlagDefaultFalse(String value, String type) {
    String flag;
    if (valueIsMissing(value)) {
      flag = "0";
    } else {
      flag = value;
    }

    return validateBinaryFlag(flag, type);
  }

  public static boolean validateBinaryFlagDefaultTrue(String value, String type) {
    String flag;
    if (valueIsMissing(value)) {
      flag = "1";
    } else {
      flag = value;
    }

    return validateBinaryFlag(flag, type);
  }

  public static boolean validateBinaryFlagRequired(String value, String type) {
    if (valueIsMissing(value)) {
      throw new SasParameterRequiredException(type);
    }

    return validateBinaryFlag(value, type);
  }

  /**
   * Any failure, including a value such as "2", is caught and reads as false; the exception's
   * message is never read here, so the null label is never lowercased.
   */
  public static boolean validateBinaryFlagQuietly(String value) {
    try {
      return validateBinaryFlagDefaultFalse(value, null);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Returns the trimmed value, e.g. "  /a/b " becomes "/a/b".
   */
  public static String validateRequiredParameter(String value, String type) {
    if (valueIsMissing(value)) {
      throw new SasParameterRequiredException(type);
    }
    return value.trim();
  }

  public static void validateRequiredString(String value, String message) {
    if (valueIsMissing(value)) {
      throw new ResultException(message);
    }
  }

  /**
   * The no-argument getBytes encodes with the platform default charset.
   */
  public static byte[] assertRequiredPassword(String value) {
    validateRequiredParameter(value, ValidationConstants.PASSWORD);
    return StringUtils.trim(value).getBytes();
  }

  public static String assertRequiredPath(String value) {
    return validateRequiredParameter(value, ValidationConstants.PATH);
  }

  public static void assertRequiredPrivilege(String value) {
    validateRequiredParameter(value, ValidationConstants.PRIVILEGE);
  }

  /**
   * A null list counts as an absent parameter, while a list that exists but has zero entries
   * raises SasRequiredInputDataMissingException instead.
   */
  public static void assertRequiredSasInputDataList(String type, SasDataList list) {
    if (list == null) {
      throw new SasParameterRequiredException(type);
    } else if (list.getSize() == 0) {
      throw new SasRequiredInputDataMissingException(type);
    }
  }

  public static void assertRequiredSasProperties(SasProperties props) {
    assertRequiredSasInputDataList(ValidationConstants.PROPERTIES_UPDATE, props);
  }

  public static void assertRequiredType(String value) {
    validateRequiredParameter(value, ValidationConstants.TYPE);
  }

  public static void assertRequiredUserId(String value) {
    validateRequiredParameter(value, ValidationConstants.USERID);
  }

  public static void handleInvalidOptionalParameterValue(String validValues, String type) {
    throw new SasParameterInvalidException(type, validValues, true);
  }

  public static void handleInvalidParameterValue(String validValues, String type) {
    throw new SasParameterInvalidException(type, validValues);
  }

  /**
   * An unknown value still throws; only a missing value is replaced, by TLF when required and by
   * null when not.
   */
  public static AutoFlowType validateAutoFlowType(String autoFlowType, boolean isRequired) {
    AutoFlowType type =
            validateNotRequiredEnum(
                autoFlowType, ValidationConstants.AUTOFLOW_TYPE, AutoFlowType.class, true);
    if ((type == null) && (isRequired)) {
      return AutoFlowType.TLF;
    }
    return type;
  }

  /**
   * A missing status defaults to PUBLISHED; anything else must name an EntityStatus constant after
   * uppercasing.
   */
  public static EntityStatus validateEntityStatus(String value) {
    if (valueIsMissing(value)) {
      return EntityStatus.PUBLISHED;
    }

    return
        validateUpcasedEnum(value, ValidationConstants.STATUS, EntityStatus.class);
  }

  public static JobParameter.ParameterType validateJobParameterType(String value) {
    return
        validateUpcasedEnum(
            value, ValidationConstants.JOB_PARAMETER_TYPE, JobParameter.ParameterType.class);
  }

  public static SourceLocation validateSourceLocation(String value) {
    return
        validateUpcasedEnum(value, ValidationConstants.LOCATION, SourceLocation.class);
  }

  public static void assertRequiredStudyBaseParameters(
      String studyId, String baseStandardName, String modelId) {
    validateRequiredParameter(studyId, ValidationConstants.STUDY_ID);
    validateRequiredParameter(baseStandardName, ValidationConstants.BASESTANDARD_NAME);
    validateRequiredParameter(modelId, ValidationConstants.MODEL_ID);
  }

  /**
   * A missing value reads as false; an invalid one such as "yes" is rethrown as a BOOLEAN
   * data-type exception whose message ends "Valid values are: 0, 1".
   */
  public static boolean validateBooleanProperty(String name, String value) {
    try {
      return validateBinaryFlagDefaultFalse(value, name);
    } catch (Exception e) {
      throw new SasDataTypeException(name, SasDataTypeException.SasDataType.BOOLEAN);
    }
  }

  /**
   * The value is trimmed before parsing, and a null result from DateFormatUtils means no accepted
   * format matched; a null date would fail at trim, and the two wrappers below screen out missing
   * values before calling this.
   */
  public static Date validateDate(String name, String date) {
    Date validDate = DateFormatUtils.getDateValueFromValidFormat(date.trim());
    if (validDate == null) {
      throw new SasDataTypeException(name, SasDataTypeException.SasDataType.DATE);
    }
    return validDate;
  }

  public static Date validateDateString(String name, String date) {
    if (valueIsMissing(date)) {
      return null;
    }

    return validateDate(name, date);
  }

  public static Date validateRequiredDateString(String name, String date) {
    validateRequiredParameter(date, name);
    return validateDate(name, date);
  }

  /**
   * A missing value returns 0.0F rather than throwing; an unparsable one throws an
   * invalid-parameter exception with no valid-values list, so the message stops after the
   * parameter label.
   */
  public static float validateRequiredFloat(String name, String value) {
    if (valueIsMissing(value)) {
      return 0.0F;
    }
    try {
      return Float.parseFloat(value);
    } catch (Exception e) {
      throw new SasParameterInvalidException(name, null);
    }
  }

  /**
   * Integer.parseInt does no trimming and throws NumberFormatException for null, so both "5 " and
   * null become an INTEGER data-type exception here.
   */
  public static int validateIntegerValue(String name, String value) {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      throw new SasDataTypeException(name, SasDataTypeException.SasDataType.INTEGER);
    }
  }

  /**
   * The required check trims the value, and the trimmed value is parsed, so "5 " passes the check
   * and is read as 5.
   */
  public static int validateRequiredIntegerValue(String name, String value) {
    return validateIntegerValue(name, validateRequiredParameter(value, name));
  }

  /**
   * Unlike the integer check, missing input returns null and the value is trimmed before parsing,
   * so " 42 " gives 42; a value past the long range, such as "9223372036854775808", throws a LONG
   * data-type exception.
   */
  public static Long validateLongValue(String name, String numValue) {
    if (valueIsMissing(numValue)) {
      return null;
    }
    try {
      return Long.parseLong(numValue.trim());
    } catch (NumberFormatException e) {
      throw new SasDataTypeException(name, SasDataTypeException.SasDataType.LONG);
    }
  }

  /**
   * The type name is matched case-insensitively; BOOLEAN, DATE and LONG are converted, and any
   * other name, including INTEGER or FLOAT, returns the trimmed text. Example: ("Flag", "1",
   * "boolean") gives Boolean.TRUE.
   */
  public static Serializable toJavaSerializable(String name, String value, String type) {
    if (valueIsMissing(value)) {
      return null;
    }

    switch (type.toUpperCase()) {
      case "BOOLEAN":
        return validateBooleanProperty(name, value);
      case "DATE":
        return validateDateString(name, value);
      case "LONG":
        return validateLongValue(name, value);
      default:
        return value.trim();
    }
  }

  /**
   * Missing input means 0; otherwise only 0 to 99 pass. "-1" and "100" fail the range test and
   * "abc" fails parsing, all as RecursionException; the range throw is not a
   * NumberFormatException, so the catch below does not intercept it.
   */
  public static int validateRecursionGetChildren(String recursion) {
    if (valueIsMissing(recursion)) {
      return 0;
    }
    try {
      int r = Integer.parseInt(recursion);
      if (-1 >= r || r >= 100) {
        throw new RecursionException();
      }

      return r;
    } catch (NumberFormatException e) {
      throw new RecursionException();
    }
  }
}

/*
 * Reports a value that could not be read as one of the SasDataType kinds, keeping the parameter
 * name and the expected type instead of relying on the fixed text passed to the superclass.
 * getMessage rebuilds the text from those two fields on every call through getDerivedMessage, so
 * later setName or setType calls change what is reported. The static getDerivedMessage works on
 * plain strings and can be called without an exception, and it appends a format hint only for DATE
 * and BOOLEAN.
 */
package com.ralnoro.lsaf.macro.common.utils.validation;

import com.ralnoro.lsaf.macro.common.ResultException;

public class SasDataTypeException extends ResultException {

  private static final long serialVersionUID = 1L;

  public enum SasDataType {
    BOOLEAN,
    DATE,
    FLOAT,
    INTEGER,
    LONG,
    NUMERIC
  }

  public static final String DEFAULT_INVALID_VALUE_MESSAGE =
      "A supplied value is not valid for the expected data type.";

  public static final String INVALID_TYPE_VALUE_MESSAGE = "A supplied value is not valid for type ";
  public static final String DATE_FORMAT_MESSAGE =
      "Dates must be in SAS datetime20. or E8601DZ25. format (e.g., 05NOV2012:09:23:12 or 2012-11-05T09:23:12-04:00).";
  public static final String BOOLEAN_FORMAT_MESSAGE = "Valid values are: 0, 1";

  private String name;
  private SasDataType type;

  public SasDataTypeException(String name, SasDataType type) {
    super(DEFAULT_INVALID_VALUE_MESSAGE);
    this.name = name;
    this.type = type;
  }

  @Override
  public String getMessage() {
    return getDerivedMessage(getTypeAsString(), getName());
  }

  /**
   * The type is matched against enum constant names exactly, so "DATE" gets the date format hint
   * but "date" does not. Example: type "BOOLEAN", name "Enable Autoflow" gives "The value supplied
   * for enable autoflow is not valid for type BOOLEAN. Valid values are: 0, 1"; a null or blank
   * name gives "A supplied value is not valid for type BOOLEAN. Valid values are: 0, 1".
   */
  public static String getDerivedMessage(String type, String name) {
    StringBuffer buf = new StringBuffer();
    if (ValidationUtils.valueIsMissing(name)) {
      buf.append(INVALID_TYPE_VALUE_MESSAGE);
    } else {
      buf.append("The value supplied for ");
      buf.append(name.toLowerCase());
      buf.append(" is not valid for type ");
    }
    buf.append(type);
    buf.append(".");

    if (SasDataType.DATE.name().equals(type)) {
      buf.append(" ").append(DATE_FORMAT_MESSAGE);
    } else if (SasDataType.BOOLEAN.name().equals(type)) {
      buf.append(" ").append(BOOLEAN_FORMAT_MESSAGE);
    }

    return buf.toString();
  }

  public String getName() {
    return this.name;
  }

  public SasDataType getType() {
    return this.type;
  }

  /**
   * A null type makes this, and therefore getMessage, throw NullPointerException.
   */
  public String getTypeAsString() {
    return this.type.name();
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setType(SasDataType t) {
    this.type = t;
  }
}

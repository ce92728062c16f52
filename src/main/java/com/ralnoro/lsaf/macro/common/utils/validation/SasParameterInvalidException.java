/*
 * Signals that a macro parameter has a value outside its allowed set, storing the parameter label,
 * an optional text listing valid values, and whether the parameter is optional. The message is
 * built only when getLocalizedMessage is called, from the static getInvalidValueMessage, which
 * lowercases the label, so a null label fails only when the message is read. Optional parameters
 * get an extra hint to omit the parameter, and a non-null validValues string is appended after
 * that sentence.
 */
package com.ralnoro.lsaf.macro.common.utils.validation;

public class SasParameterInvalidException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private final String parameter;
  private final String validValues;
  private boolean optional;

  public static final String PARAMETER_IS_INVALID_TEXT = "Invalid value specified for ";
  public static final String PARAMETER_VALID_VALUES_TEXT = "Valid values are: ";
  public static final String OPTIONAL_PARAMETER_IS_INVALID_TEXT =
      "Invalid value specified for optional parameter ";
  public static final String OPTIONAL_PARAMETER_VALID_VALUES_TEXT =
      "Omit the parameter or use valid value. ";

  public SasParameterInvalidException(String parm, String values) {
    this.optional = false;
    this.parameter = parm;
    this.validValues = values;
  }

  public SasParameterInvalidException(String parm, String values, boolean parmIsOptional) {
    this.optional = false;
    this.parameter = parm;
    this.validValues = values;
    this.optional = parmIsOptional;
  }

  /**
   * Example: parameter "Flag", validValues "0, 1", not optional gives "Invalid value specified for
   * flag. Valid values are: 0, 1"; with validValues null the list sentence is left out entirely.
   */
  @Override
  public String getLocalizedMessage() {
    String msg = getInvalidValueMessage(this.parameter, this.optional);

    if (this.validValues != null) {
      msg += " Valid values are: " + this.validValues;
    }

    return msg;
  }

  public String getParameter() {
    return this.parameter;
  }

  public String getValidValues() {
    return this.validValues;
  }

  public static String getInvalidValueMessage(String parameter) {
    return getInvalidValueMessage(parameter, false);
  }

  /**
   * The optional flag picks both the leading text and the trailing hint; for ("Limit", true) the
   * result is "Invalid value specified for optional parameter limit. Omit the parameter or use
   * valid value. " including its trailing space.
   */
  public static String getInvalidValueMessage(String parameter, boolean optional) {
    String message = "";
    if (optional) {
      message = OPTIONAL_PARAMETER_IS_INVALID_TEXT;
    } else {
      message = PARAMETER_IS_INVALID_TEXT;
    }

    message += parameter.toLowerCase() + ".";
    if (optional) {
      message += " " + OPTIONAL_PARAMETER_VALID_VALUES_TEXT;
    }

    return message;
  }
}

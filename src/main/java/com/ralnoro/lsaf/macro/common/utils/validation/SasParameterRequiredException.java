/*
 * Signals a missing required macro parameter; its message is the fixed prefix plus the label
 * exactly as given, e.g. "Required parameter missing: Path", with no lowercasing, unlike the
 * invalid-value message.
 */
package com.ralnoro.lsaf.macro.common.utils.validation;

public class SasParameterRequiredException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private final String parameter;

  public static String PARAMETER_IS_REQUIRED_TEXT = "Required parameter missing: ";

  public SasParameterRequiredException(String parm) {
    this.parameter = parm;
  }

  @Override
  public String getLocalizedMessage() {
    return getParmRequiredMessage(this.parameter);
  }

  public String getParameter() {
    return this.parameter;
  }

  public static String getParmRequiredMessage(String parm) {
    return PARAMETER_IS_REQUIRED_TEXT + parm;
  }
}

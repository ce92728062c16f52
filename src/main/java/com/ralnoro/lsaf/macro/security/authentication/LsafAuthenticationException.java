/*
 * Defines the result error used for authentication failures: it pairs the common failure code with
 * a message, which callers normally take from the shared constants declared here.
 */
package com.ralnoro.lsaf.macro.security.authentication;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * Error for login and session-state problems. It always carries code -1.
 */
public class LsafAuthenticationException extends ResultException
{
  private static final long serialVersionUID = 1L;

  /**
   * Shared message texts, so every entry point reports the same wording.
   */
  public static final String INVALID_TRUSTED_MACRO_MESSAGE = "This macro is not allowed when running in an active SAS Life Science Analytics Framework session.";
  public static final String SECURITY_AUTHENTICATION_ERROR_MESSAGE = "An authentication error was encountered.";
  public static final String SESSION_EXISTS_MESSAGE = "There is already an active session.";
  public static final String PARAMETER_REQUIRED_PROXY_PORT_MESSAGE = "If connecting through a proxy server, the proxy port number parameter is required.";
  /**
   * Used when a proxy port is given but does not parse as an int.
   */
  public static final String PARAMETER_INVALID_PROXY_PORT_NONNUMERIC_MESSAGE = "The proxy port parameter must be an integer.";

  public LsafAuthenticationException(String message)
  {
    // The code is fixed, so callers choose only the message, and any text is accepted, not only
    // these constants.
    super(Result.FAILURE_CODE, message);
  }

}

/*
 * Thrown by LsafSessionHolder when no session exists or one cannot be made; it always carries the
 * no-session failure code and SESSION_MISSING_MESSAGE.
 */
package com.ralnoro.lsaf.macro.security.authentication;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

public class LsafSessionMissingException extends ResultException
{
  private static final long serialVersionUID = 1L;

  public LsafSessionMissingException()
  {
    super(Result.FAILURE_NO_SESSION_ERROR_CODE, SESSION_MISSING_MESSAGE);
  }

  public static final String SESSION_MISSING_MESSAGE = "User is not logged into a Life Sciences and Analytic Framework session.";
  
}

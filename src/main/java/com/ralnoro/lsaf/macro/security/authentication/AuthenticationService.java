/*
 * Static entry points that wrap LsafSessionHolder. login and logout report success or failure
 * through a Result instead of throwing. getLsafSession turns the checked session errors into
 * LsafAuthenticationException. getLoggedInUserId returns null whenever the current user cannot be
 * read.
 */
package com.ralnoro.lsaf.macro.security.authentication;

import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;

import java.net.MalformedURLException;

public final class AuthenticationService
{
  private static AuthenticationService FOR_COVERAGE = new AuthenticationService();

  private AuthenticationService()
  {
  }

  public static final String SESSION_TERMINATED_MESSAGE = "The Life Sciences and Analytic Framework session was successfully terminated.";

  public static void login(String url, String userId, String password, String proxyHost, String proxyPort,
      String proxyUserId, String proxyPassword, Result result)
  {
    try
    {
      // If this throws, for example because a session already exists or trusted mode is on,
      // ExceptionHandler fills the result and the success code is never set.
      LsafSessionHolder.createSession(url, userId, password, proxyHost, proxyPort, proxyUserId, proxyPassword);
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e, result);
    }
  }

  public static void logout(Result result)
  {
    try
    {
      // destroySession throws in trusted mode or when there is no session, so the termination
      // message is set only after a real logoff.
      LsafSessionHolder.destroySession();
      result.init(Result.SUCCESS_CODE, SESSION_TERMINATED_MESSAGE);
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e, result);
    }
  }

  public static ClientSession getLsafSession()
  {
    try
    {
      return LsafSessionHolder.getSession();
    }
    catch (AuthenticationException e)
    {
      // The caught exception's detail is replaced by a fixed message, whereas a malformed URL
      // keeps its own message.
      throw new LsafAuthenticationException(LsafAuthenticationException.SECURITY_AUTHENTICATION_ERROR_MESSAGE);
    }
    catch (MalformedURLException e)
    {
      throw new LsafAuthenticationException(e.getLocalizedMessage());
    }
  }

  public static String getLoggedInUserId()
  {
    try
    {
      // Any exception, including a missing session, yields null.
      return ServiceManagerFactory.getAPIServiceManager().getUserService().getCurrentUserId();
    }
    catch (Exception e)
    {
      // no user can be determined
      return null;
    }
  }

}

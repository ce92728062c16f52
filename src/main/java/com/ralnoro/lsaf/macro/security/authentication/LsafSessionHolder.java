/*
 * Holds the single static client session that all callers share and decides how it is obtained. In
 * normal mode a session exists only after createSession and ends with destroySession. In trusted
 * mode, which is read from a system property when the class loads, explicit login and logout are
 * rejected, and getSession logs on with a user id, URL and token taken from TrustedContextHolder.
 * getSession also probes a cached session with a server call and drops it if that call fails.
 */
package com.ralnoro.lsaf.macro.security.authentication;

import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.ProxyInfo;
import com.ralnoro.lsaf.client.SessionFactory;
import com.ralnoro.lsaf.client.impl.TrustedContextHolder;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.StringUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class LsafSessionHolder
{
  private static final Log LOG = LogFactory.getLog(LsafSessionHolder.class.getName());

  /**
   * Trusted mode is switched on only when this property equals "true", ignoring case.
   */
  private static final String MACROS_TRUSTED_PROPERTY = "sas.lsaf.macros.trusted";

  /**
   * Null means no session. It is set only by a successful logon in getSession or createSession,
   * and cleared by a failed probe or by destroySession.
   */
  private static ClientSession activeSession = null;
  /**
   * When true, getSession logs on automatically, and createSession and destroySession refuse to
   * run.
   */
  private static boolean trusted = false;

  static
  {
    initialize();
  }

  private static LsafSessionHolder FOR_COVERAGE = new LsafSessionHolder();

  /**
   * private to prevent creation
   */
  private LsafSessionHolder()
  {
  }

  /**
   * Reads the trusted mode from the system property
   */
  static void initialize()
  {
    // Resetting first means a rerun with the property absent or set to anything else leaves
    // trusted mode off.
    trusted = false;
    String macrosTrustedPropertyString = System.getProperty(MACROS_TRUSTED_PROPERTY);
    if (macrosTrustedPropertyString != null
        && macrosTrustedPropertyString.equalsIgnoreCase(Boolean.TRUE.toString()))
    {
      LOG.info("Macros are running in trusted context mode");
      trusted = true;
    }
  }

  /**
   * Sets the trusted state
   * 
   * @param isTrusted
   */
  static void setTrusted(boolean isTrusted)
  {
    // Changing the mode leaves activeSession alone, so a session made in one mode stays cached in
    // the other.
    trusted = isTrusted;
  }

  public static boolean isTrusted()
  {
    return trusted;
  }

  public static boolean hasSession()
  {
    try
    {
      // In trusted mode getSession may log on, so this check can create a session as a side
      // effect; any exception counts as no session.
      ClientSession s = getSession();
      return (s != null);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public static ClientSession getSession() throws AuthenticationException, MalformedURLException
  {
    if (activeSession != null)
    {
      if (LOG.isDebugEnabled())
        LOG.debug("Active session exists: " + activeSession);

      try
      {
        // The type lookup is only a liveness probe: its answer is ignored, and any exception drops
        // the session.
        ServiceManagerFactory.getAPIServiceManager(activeSession).getTypeService().typeExists("test");
        return activeSession;
      }
      catch (Exception e)
      {
        // drop the session; in trusted mode a new one is established below
        if (trusted)
          LOG.info("Failure communicating with server - attempting to reconnect");
        else
          LOG.info("Failure communicating with server", e);
        // The session is cleared before the mode check, so in normal mode a dead session is
        // reported as missing and a later createSession is allowed.
        activeSession = null;
      }
    }
    if (!trusted)
    {
      if (LOG.isDebugEnabled())
        LOG.debug("No active session exists");
      throw new LsafSessionMissingException();
    }

    if (LOG.isDebugEnabled())
      LOG.debug("Attempting to establish trusted context session");

    TrustedContextHolder contextHolder = new TrustedContextHolder();
    String userid = contextHolder.getUserId();
    String url = contextHolder.getUrl();
    // If any of the user id, URL or token is null or empty, the check below throws
    // LsafSessionMissingException instead of attempting a logon.
    String token = contextHolder.getToken();

    // check if have all required values
    if (userid == null || userid.isEmpty() || url == null || url.isEmpty()
        || token == null || token.isEmpty())
    {
      if (LOG.isDebugEnabled())
        LOG.debug("Context holder values have not been set.  userid: " + userid + " url: " + url);
      throw new LsafSessionMissingException();
    }

    // The token serves as the password, encoded with the platform default charset.
    byte[] pw = token.getBytes();
    ClientSession session = SessionFactory.logon(new URL(url), userid, pw);
    if (LOG.isDebugEnabled())
      LOG.debug("Trusted session created: " + session);
    activeSession = session;
    return activeSession;
  }

  public static ClientSession createSession(String url, String userId, String password, String proxyHost,
      String proxyPort, String proxyUserId, String proxyPassword)
      throws MalformedURLException, AuthenticationException
  {
    if (LOG.isDebugEnabled())
      LOG.debug("Creating session for user: " + userId + " to system: " + url);

    // This check comes before the existing-session check, so in trusted mode the trusted-mode
    // message is reported even when a session exists.
    if (trusted)
    {
      LOG.info("Login attempted during trusted session, user: " + userId + " to system: " + url);
      throw new LsafAuthenticationException(LsafAuthenticationException.INVALID_TRUSTED_MACRO_MESSAGE);
    }
    // check if already have session
    if (activeSession != null)
    {
      // A cached session is never replaced here; destroySession must run first.
      throw new LsafAuthenticationException(LsafAuthenticationException.SESSION_EXISTS_MESSAGE);
    }
    ValidationUtils.validateRequiredParameter(url, "URL");
    ValidationUtils.assertRequiredUserId(userId);
    ValidationUtils.assertRequiredPassword(password);
    ProxyInfo proxyInfo = null;
    // Any one non-blank proxy value turns on proxy handling, after which host and port become
    // mandatory; for example, giving only a proxy user id fails on the missing host.
    String[] parms = { proxyHost, proxyPort, proxyUserId, proxyPassword };
    boolean haveProxyParms = false;
    for (String p : parms)
    {
      if (!ValidationUtils.valueIsMissing(p))
      {
        haveProxyParms = true;
        break;
      }
    }
    if (haveProxyParms)
    {
      ValidationUtils.validateRequiredParameter(proxyHost, "Proxy host");
      if (ValidationUtils.valueIsMissing(proxyPort))
      {
        throw new LsafAuthenticationException(LsafAuthenticationException.PARAMETER_REQUIRED_PROXY_PORT_MESSAGE);
      }
      int pport = 0;
      try
      {
        // The port is not stripped before parsing, so "8080" parses but " 8080" fails as
        // non-numeric.
        pport = Integer.parseInt(proxyPort);
      }
      catch (NumberFormatException e)
      {
        throw new LsafAuthenticationException(LsafAuthenticationException.PARAMETER_INVALID_PROXY_PORT_NONNUMERIC_MESSAGE);
      }
      proxyInfo = new ProxyInfo(StringUtils.strip(proxyHost), pport, StringUtils.strip(proxyUserId),
          StringUtils.strip(proxyPassword));
    }
    try
    {
      URL serverURL = new URL(url);
      byte[] pw = password.getBytes();

      ClientSession session;
      if (proxyInfo == null)
        session = SessionFactory.logon(serverURL, userId, pw);
      else
        session = SessionFactory.logon(serverURL, userId, pw, proxyInfo);

      if (LOG.isDebugEnabled())
        LOG.debug("ClientSession created: " + session.toString());
      activeSession = session;
      return activeSession;
    }
    catch (IllegalArgumentException e)
    {
      // An IllegalArgumentException becomes a failure ResultException carrying its message, and
      // activeSession stays unchanged.
      throw new ResultException(Result.FAILURE_CODE, e.getLocalizedMessage());
    }
  }

  public static void destroySession()
  {
    if (LOG.isDebugEnabled())
      LOG.debug("Destroying session: " + activeSession);

    // Logout is refused in trusted mode even when no session is active.
    if (trusted)
    {
      if (LOG.isDebugEnabled())
        LOG.debug("Attempted to destroy trusted session: " + activeSession);

      throw new LsafAuthenticationException(LsafAuthenticationException.INVALID_TRUSTED_MACRO_MESSAGE);
    }

    if (activeSession == null)
    {
      if (LOG.isDebugEnabled())
        LOG.debug("Attempted to destroy non-existent session");
      throw new LsafSessionMissingException();
    }

    // activeSession is cleared only after logoff returns, so if logoff throws, the session stays
    // cached.
    activeSession.logoff();
    activeSession = null;
  }
}

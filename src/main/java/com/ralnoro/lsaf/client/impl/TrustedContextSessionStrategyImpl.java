package com.ralnoro.lsaf.client.impl;

import com.ralnoro.lsaf.client.ConfigurationException;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;

import java.net.MalformedURLException;
import java.net.URL;

import org.springframework.remoting.httpinvoker.HttpComponentsHttpInvokerRequestExecutor;

/**
 * An implementation that logs in with a trusted context token against the provided preauthentication URL.
 * 
 * @see AbstractCommonsHttpSessionStrategyImpl
 */
public class TrustedContextSessionStrategyImpl extends
                                               AbstractCommonsHttpSessionStrategyImpl
{
  /**
   * The preauthentication URL provided.
   */
  private URL                                                 url;

  /**
   * setUrl must have been called first; otherwise this.url is null here. The login URL becomes the
   * full preauthentication URL, and the token is sent under the "token" parameter name.
   */
  @Override
  protected void authenticate(HttpComponentsHttpInvokerRequestExecutor executor,
      Configuration configuration, String userId, byte[] password)
      throws AuthenticationException
  {
    configuration.setLoginUrl(this.url.toString());

    configuration.setLoginPasswordParameter(SessionStrategyConstants.TOKEN_PARM_NAME);
    super.authenticate(executor,
                       configuration,
                       userId,
                       password);
  }

  /**
   * @see com.ralnoro.lsaf.client.impl.AbstractCommonsHttpSessionStrategyImpl#setUrl(java.net.URL)
   */
  @Override
  public void setUrl(URL url)
  {
    this.url = url;
    String serverBaseUrl = this.url.getProtocol() + "://"
        + this.url.getHost();
    int port = this.url.getPort();

    // getPort returns -1 when the URL names no port, and then no ":port" is appended.
    if (port > -1)
    {
      serverBaseUrl += ":" + port;
    }
    // The services lie beside the logon URL, under the application's path (server.base.url of the client config).
    serverBaseUrl += this.url.getPath().substring(0, Math.max(0, this.url.getPath().lastIndexOf('/')));

    try
    {
      super.setUrl(new URL(serverBaseUrl));
    }
    catch (MalformedURLException e)
    {
      // Wrapped in ConfigurationException so it can leave this method, which declares no checked
      // exceptions.
      throw new ConfigurationException(e.getLocalizedMessage(), e);
    }
  }
}

/*
 * Checks the user id and password through the internal authentication service from the Spring
 * context and returns the bytes of the string it gives back in place of the password; a throwable
 * goes to handleThrowable, and if that returns, the original password is returned.
 */
package com.ralnoro.lsaf.client.impl;

import com.ralnoro.lsaf.security.authentication.AuthenticationException;
import com.ralnoro.lsaf.security.authentication.impl.InternalAuthenticationService;

import org.springframework.context.ApplicationContext;

/**
 * An implementation that validates user credentials against the authentication providers configurations in
 * SECURITY_CONFIG_DIR/security.xml.
 * 
 * @see AbstractCommonsHttpSessionStrategyImpl
 */
public class SessionStrategyImpl extends AbstractCommonsHttpSessionStrategyImpl
{
  @Override
  protected byte[] preauthenticate(ApplicationContext applicationContext,
      String userId, byte[] password)
      throws AuthenticationException
  {
    InternalAuthenticationService internalAuthenticationService = applicationContext
                                                                                                                   .getBean(InternalAuthenticationService.class);

    // Starts as the caller's password so it is what comes back when authentication throws.
    byte[] ret = password;

    try
    {
      // Both the String constructor and getBytes use the platform default charset.
      ret = internalAuthenticationService
                                         .authenticate(userId,
                                                       new String(password))
                                         .getBytes();
    }
    catch (Throwable t)
    {
      handleThrowable(t, false);
    }

    return ret;
  }
}

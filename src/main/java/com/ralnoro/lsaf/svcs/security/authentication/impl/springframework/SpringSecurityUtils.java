/*
 * Translates a Spring Security authentication failure into the application's own authentication
 * exception and logs the failure with the account name. Every path ends in a throw, so the method
 * never returns normally. An ExternalAuthenticationException carried as the cause is rethrown as
 * is. Otherwise the Spring exception type selects the client exception, whose message comes from
 * AuthenticationMessages.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl.springframework;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountDeactivatedException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountLockedException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsIncorrectException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.ExternalAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.UnknownAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.AuthenticationMessages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public final class SpringSecurityUtils {

   private static final Log log = LogFactory.getLog(SpringSecurityUtils.class);

   private SpringSecurityUtils() {
   }

   public static void handleException(AuthenticationException e, boolean changingPassword)
         throws com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException {
      // Fallback used in log lines when the exception carries no authentication or no name.
      String name = "<unavailable>";
      if (e.getAuthentication() != null && e.getAuthentication().getName() != null) {
         name = e.getAuthentication().getName();
      }

      // Checked before the type tests, so an external error wrapped in, e.g., the
      // BadCredentialsException from DaoExternalAuthenticationProvider surfaces unchanged rather
      // than as incorrect credentials.
      if (e.getCause() != null && e.getCause() instanceof ExternalAuthenticationException) {
         log.info("Authentication failed:  external account error for " + name);
         throw (ExternalAuthenticationException) e.getCause();
      } else if (e instanceof UsernameNotFoundException) {
         log.info("Authentication failed:  account not found " + name);
         // The account name goes only to the log; the thrown message is the bundle text for the
         // given key.
         throw new AccountNotFoundException(AuthenticationMessages.getAccessor().getMessage("accountNotFoundException.txt"));
      } else if (e instanceof BadCredentialsException) {
         log.info("Authentication failed:  credentials incorrect " + name);
         throw new CredentialsIncorrectException(AuthenticationMessages.getAccessor().getMessage("credentialsIncorrectException.txt"));
      } else if (e instanceof DisabledException) {
         log.info("Authentication failed:  account deactivated " + name);
         throw new AccountDeactivatedException(AuthenticationMessages.getAccessor().getMessage("accountDeactivatedException.txt"));
      } else if (e instanceof LockedException) {
         log.info("Authentication failed:  account locked " + name);
         throw new AccountLockedException(AuthenticationMessages.getAccessor().getMessage("accountLockedException.txt"));
      } else if (e instanceof CredentialsExpiredException) {
         // When changingPassword is true the expiry is not logged, but the exception is still
         // thrown.
         if (!changingPassword) {
            log.info("Authentication failed:  credentials expired " + name);
         }
         throw new com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsExpiredException(
               AuthenticationMessages.getAccessor().getMessage("credentialsExpiredException.txt"));
      } else {
         // Any other Spring exception is logged at error level with its stack trace and rethrown
         // with only its message.
         log.error("Authentication failed:  unknown issue", e);
         throw new UnknownAuthenticationException(e.getMessage());
      }
   }
}

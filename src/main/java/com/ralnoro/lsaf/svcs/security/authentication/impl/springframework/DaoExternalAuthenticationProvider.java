/*
 * Checks the password of an account that names an external authenticator against that
 * authenticator instead of the stored hash. For UserDetailsImpl accounts whose authenticator is
 * set and not "default", the providers from the internal authentication service are scanned for a
 * matching identifier. The presented password then goes to that provider's authenticator. Other
 * UserDetailsImpl accounts fall back to the standard DAO password check.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl.springframework;

import com.ralnoro.lsaf.svcs.security.authentication.server.AuthenticationProvider;
import com.ralnoro.lsaf.svcs.security.authentication.server.InternalAuthenticationService;
import com.ralnoro.lsaf.svcs.security.user.server.spring.UserDetailsImpl;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Provides additional authentication checks for external users. External users have 'authenticator' attributes that are checked against the identifier of each
 * {@link AuthenticationProvider}; the matching provider authenticates the user, and an error is raised if none matches. Users without an external authenticator go through
 * normal DAO processing.
 */
public class DaoExternalAuthenticationProvider extends DaoAuthenticationProvider {

   private InternalAuthenticationService internalAuthenticationService;

   @Required
   public void setInternalAuthenticationService(InternalAuthenticationService internalAuthenticationService) {
      this.internalAuthenticationService = internalAuthenticationService;
   }

   @Override
   protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
      // Only UserDetailsImpl is inspected; any other UserDetails returns from this method without
      // either the external or the DAO check.
      if (userDetails instanceof UserDetailsImpl) {
         UserDetailsImpl userDetailsImpl = (UserDetailsImpl) userDetails;
         if (userDetailsImpl.getUser().getAccountInfo().getAuthenticator() != null && !"default".equals(userDetailsImpl.getUser().getAccountInfo().getAuthenticator())) {
            // The first provider whose identifier equals the authenticator value is used, and any
            // later match is not consulted.
            for (AuthenticationProvider authenticationProvider : internalAuthenticationService.internalGetAuthenticationProviders()) {
               if (authenticationProvider.getAuthenticationProviderInfo().getIdentifier().equals(userDetailsImpl.getUser().getAccountInfo().getAuthenticator())) {
                  String username = userDetailsImpl.getUsername();
                  // A separate authenticator username, when set, replaces the local login name for
                  // the external call.
                  if (userDetailsImpl.getUser().getAccountInfo().getAuthenticatorUsername() != null) {
                     username = userDetailsImpl.getUser().getAccountInfo().getAuthenticatorUsername();
                  }

                  String presentedPassword = authentication.getCredentials().toString();
                  try {
                     authenticationProvider.getAuthenticator().authenticate(username, presentedPassword);
                  } catch (com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException e) {
                     // The original exception is kept as the cause, so
                     // SpringSecurityUtils.handleException can rethrow it directly when it is an
                     // ExternalAuthenticationException.
                     throw new BadCredentialsException(e.getLocalizedMessage(), e);
                  }
                  // Returning here skips the superclass password comparison, because the external
                  // authenticator has already accepted the password.
                  return;
               }
            }
            // No provider matched the configured authenticator, which is reported as a service
            // failure, not as a bad password.
            throw new AuthenticationServiceException("External authenticator was not found: " + userDetailsImpl.getUser().getAccountInfo().getAuthenticator());
         }
         super.additionalAuthenticationChecks(userDetails, authentication);
      }
   }
}

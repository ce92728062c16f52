/*
 * Adds extra authorities to the current principal for a scoped run. run() replaces the context
 * authentication with a RunAsUserToken that holds the original principal and credentials, plus the
 * original authorities and the added ones. reset() puts the original authentication back or clears
 * the context, and it expects run() to have installed the token first.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.security.access.intercept.RunAsUserToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.Assert;

/**
 * Extends the principal's granted authorities to include the provided authorities.
 */
public final class RunWithAuthorityContext extends AbstractRunAsContext {

   private final List<GrantedAuthority> authorities;

   public RunWithAuthorityContext(String... authorities) {
      // A null or zero-length array fails here with IllegalArgumentException; duplicate names are
      // kept as separate entries.
      Assert.notEmpty(authorities, "Authorities are required");
      this.authorities = new ArrayList<GrantedAuthority>(authorities.length);
      for (String authority : authorities) {
         this.authorities.add(new GrantedAuthorityImpl(authority));
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public void run() {
      super.run();

      Authentication originalAuthentication = getOriginalAuthentication();
      // Copies the original authorities so the original token's list is not changed; e.g. original
      // [ROLE_USER] with added "ROLE_ADMIN" gives [ROLE_USER, ROLE_ADMIN].
      List<GrantedAuthority> grantedAuthorities = new ArrayList<GrantedAuthority>(originalAuthentication.getAuthorities());
      grantedAuthorities.addAll(this.authorities);

      // A fresh random UUID serves as the token key on each run, and the original authentication's
      // class is recorded in the token.
      RunAsUserToken runAsToken = new RunAsUserToken(UUID.randomUUID().toString(), originalAuthentication.getPrincipal(), originalAuthentication
            .getCredentials(), grantedAuthorities, originalAuthentication.getClass());

      SecurityContextHolder.getContext().setAuthentication(runAsToken);
   }

   @Override
   public void reset() {
      Authentication currentAuthentication = SecurityContextHolder.getContext().getAuthentication();
      // Any other authentication in the context, including null, throws SecurityException rather
      // than being overwritten.
      if (currentAuthentication instanceof RunAsUserToken) {
         Authentication originalAuthentication = getOriginalAuthentication(false);
         // With no original authentication to restore, the whole context is cleared.
         if (originalAuthentication == null) {
            SecurityContextHolder.clearContext();
         } else {
            SecurityContextHolder.getContext().setAuthentication(originalAuthentication);
         }
      } else {
         throw new SecurityException("Expecting a RunAsToken in security context not: " + currentAuthentication);
      }
   }
}

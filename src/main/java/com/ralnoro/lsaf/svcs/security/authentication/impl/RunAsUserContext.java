/*
 * Swaps the security context's authentication for a RunAsToken. The token takes its principal,
 * credentials and authorities from the supplied authentication and also carries the original
 * authentication.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.security.authentication.client.RunAsToken;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.Assert;

/**
 * Uses the provided authentication principal for creating the {@link RunAsToken}.
 */
public final class RunAsUserContext extends AbstractRunAsContext {

   private final transient Authentication runAsToken;

   public RunAsUserContext(Authentication runAsToken) {
      Assert.notNull(runAsToken, "Run as user authentication is required");
      this.runAsToken = runAsToken;
   }

   @Override
   public void run() {
      // The base run() must come first, because the identifier and original authentication read
      // below are taken after it.
      super.run();

      RunAsToken token = new RunAsToken(getIdentifier(), runAsToken.getPrincipal(), runAsToken.getCredentials(), runAsToken.getAuthorities(),
            getOriginalAuthentication());
      SecurityContextHolder.getContext().setAuthentication(token);

      doSetLoggingContext();
   }
}

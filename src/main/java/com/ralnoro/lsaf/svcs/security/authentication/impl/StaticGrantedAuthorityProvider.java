/*
 * Grants the same fixed authorities to every principal; the principal argument is not read.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Arrays;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.util.Assert;

public class StaticGrantedAuthorityProvider implements GrantedAuthorityProvider {

   private final GrantedAuthority[] grantedAuthorities;

   public StaticGrantedAuthorityProvider(GrantedAuthority[] grantedAuthorities) {
      Assert.notNull(grantedAuthorities, "Static granted authorities are required");
      this.grantedAuthorities = grantedAuthorities;
   }

   @Override
   public List<GrantedAuthority> getGrantedAuthorities(Principal principal) {
      // Arrays.asList returns a fixed-size view backed by the stored array, so callers cannot add
      // or remove entries, and set() writes through to the array shared by every call.
      return Arrays.asList(grantedAuthorities);
   }
}

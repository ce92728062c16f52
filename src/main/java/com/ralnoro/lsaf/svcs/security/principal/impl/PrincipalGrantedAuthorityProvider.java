/*
 * Gives each Principal exactly one Spring Security authority, named by its principal id.
 */
package com.ralnoro.lsaf.svcs.security.principal.impl;

import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;

public class PrincipalGrantedAuthorityProvider implements GrantedAuthorityProvider {

    @Override
    public List<GrantedAuthority> getGrantedAuthorities(Principal ownerPrincipal) {
        List<GrantedAuthority> ret = new ArrayList<GrantedAuthority>(1);
        // A null ownerPrincipal throws NullPointerException here; the list always holds just this
        // one entry.
        ret.add(new GrantedAuthorityImpl(ownerPrincipal.getPrincipalId()));
        return ret;
    }
}

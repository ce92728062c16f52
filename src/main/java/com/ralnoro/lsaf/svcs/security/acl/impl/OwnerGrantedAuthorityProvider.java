/*
 * Gives each principal exactly one authority, made from a configurable prefix, "OWNER_" by
 * default, followed by the principal's id.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.util.Assert;

/**
 * {@link GrantedAuthorityProvider} implementation that grants a granted
 * authority of 'OWNER_' + the principal's id to all principals.
 * 
 */
public class OwnerGrantedAuthorityProvider implements GrantedAuthorityProvider
{
    private String prefix = "OWNER_";

    /**
     * A null prefix fails Assert.notNull with IllegalArgumentException. An empty prefix is
     * accepted and makes the authority the bare principal id.
     */
    public void setPrefix(final String prefix)
    {
        Assert.notNull(prefix, "Prefix required");
        this.prefix = prefix;
    }

    @Override
    // Uses GrantedAuthorityProvider.
    public List<GrantedAuthority> getGrantedAuthorities(final Principal p)
    {
        final List<GrantedAuthority> gas = new ArrayList<GrantedAuthority>(1);
        // With principal id 42 and the default prefix, the authority is OWNER_42. A null id
        // concatenates to OWNER_null.
        gas.add(new GrantedAuthorityImpl(this.prefix + p.getPrincipalId()));
        return gas;
    }
}

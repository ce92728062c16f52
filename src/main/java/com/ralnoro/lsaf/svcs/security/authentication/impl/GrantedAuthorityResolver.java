/*
 * Merges granted authorities from a required, non-empty list of delegate providers into one list
 * for a principal. Delegates are asked in list order. Only the first occurrence of each authority,
 * compared with equals, is kept, so the result follows the order in which authorities were first
 * seen.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.util.Assert;

/**
 * Class for resolving granted authorities from multiple sources.
 * 
 * This implementation uses a composite delegate set of Granted Authority Providers and returns the cumulative list of authorities.
 */
public class GrantedAuthorityResolver implements GrantedAuthorityProvider {

    private static final Log log = LogFactory.getLog(GrantedAuthorityResolver.class);

    private List<GrantedAuthorityProvider> grantedAuthorityProviders;

    /**
     * Sets the delegate granted authority providers.
     */
    @Required
    public void setGrantedAuthorityProviders(List<GrantedAuthorityProvider> grantedAuthorityProviders) {
        // A null or empty list fails here with IllegalArgumentException. The list is kept by
        // reference rather than copied.
        Assert.notEmpty(grantedAuthorityProviders, "Granted authority providers required");
        this.grantedAuthorityProviders = grantedAuthorityProviders;
    }

    /**
     * @see GrantedAuthorityProvider#getGrantedAuthorities(Principal)
     */
    @Override
    public List<GrantedAuthority> getGrantedAuthorities(Principal p) {

        List<GrantedAuthority> ret = new ArrayList<GrantedAuthority>();

        if (log.isDebugEnabled()) {
            log.debug("Determining granted authorities");
        }

        for (GrantedAuthorityProvider grantedAuthorityProvider : grantedAuthorityProviders) {
            // Each delegate is called with the same principal. A null result from a delegate would
            // make the inner loop throw NullPointerException.
            List<GrantedAuthority> gas = grantedAuthorityProvider.getGrantedAuthorities(p);
            for (GrantedAuthority ga : gas) {
                // Example: delegates returning [A, B] and [B, C] give [A, B, C]. contains is a
                // linear scan, so the merge grows quadratically with the number of authorities.
                if (!ret.contains(ga)) {
                    if (log.isDebugEnabled()) {
                        log.debug("  granting " + ga.getAuthority());
                    }
                    ret.add(ga);
                }
            }
        }

        return ret;
    }

}

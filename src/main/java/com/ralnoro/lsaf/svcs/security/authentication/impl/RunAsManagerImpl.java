/*
 * Builds run-as contexts that temporarily swap the caller's authentication: administrative mode,
 * system with or without the caller's identity, extra authorities, or a named user. Both user
 * builders look the user up by the trimmed ID and wrap the result in a token that is already
 * marked authenticated. The checked builder refuses locked, expired, credential-expired or
 * disabled accounts, while the unauthenticated one skips these checks and grants no authorities.
 * Lookup failures surface as RunAsAuthenticationException with the original exception as the
 * cause.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.content.tenant.client.TenantService;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountDeactivatedException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountExpiredException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountLockedException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsExpiredException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.impl.springframework.UserDetailsService;
import com.ralnoro.lsaf.svcs.security.authentication.server.AuthenticationMessages;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;

import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.util.Assert;

/**
 * RunAsManager implementation that supports run as by user and by the system (super user) identity.
 * 
 * @see RunAsManager
 */
public class RunAsManagerImpl implements RunAsManager {

    /**
     * Offers two lookups: full user details with standing flags for checked run-as, and a lighter
     * descriptor for unauthenticated run-as.
     */
    private UserDetailsService userDetailsService;
    private TenantService tenantService;

    /**
     * Default constructor.
     */
    public RunAsManagerImpl() {
    }

    @Required
    public void setUserDetailsService(UserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }

    @Required
    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

    @Override
    public RunAsContext buildRunAsAdministrativeModeContext() {
        return new RunAsAdministrativeModeContext();
    }

    @Override
    public RunAsContext buildRunAsSystemContext() {
        // The tenant is read when the context is built, not when it is run. This no-argument form
        // preserves the caller's identity.
        return new RunAsSystemContext(tenantService.getCurrentTenant(), true);
    }

    @Override
    public RunAsContext buildRunAsSystemContext(boolean preserveIdentity) {
        return new RunAsSystemContext(tenantService.getCurrentTenant(), preserveIdentity);
    }

    @Override
    public RunAsContext buildRunWithAuthorityContext(String... authorities) {
        return new RunWithAuthorityContext(authorities);
    }

    @Override
    public RunAsContext buildRunAsUserContext(String userId) {

        // A null, empty or whitespace-only ID fails with IllegalArgumentException, so the trim
        // below never sees null.
        Assert.hasText(userId, "User ID is required");

        // explicitly trim whitespace from user id as a safeguard
        String cleanUserId = userId.trim();

        RunAsAuthenticationToken token = null;

        try {

            try {
                // The lookup uses the trimmed ID, while the error message below still shows the
                // untrimmed value. For example, "  user1 " loads "user1".
                UserDetails userDetails = userDetailsService.loadUserByUsername(cleanUserId);

                // check whether the user is in good standing
                if (!userDetails.isAccountNonLocked()) {
                    // The checks run in a fixed order: locked, expired, credentials expired, then
                    // disabled. An account that is both locked and expired reports only that it is
                    // locked.
                    throw new AccountLockedException(AuthenticationMessages.getAccessor().getMessage("accountLockedException.txt"));
                }

                if (!userDetails.isAccountNonExpired()) {
                    throw new AccountExpiredException(AuthenticationMessages.getAccessor().getMessage("accountExpiredException.txt"));
                }

                if (!userDetails.isCredentialsNonExpired()) {
                    throw new CredentialsExpiredException(AuthenticationMessages.getAccessor().getMessage("credentialsExpiredException.txt"));
                }

                if (!userDetails.isEnabled()) {
                    throw new AccountDeactivatedException(AuthenticationMessages.getAccessor().getMessage("accountDeactivatedException.txt"));
                }

                // The token's authorities come from the loaded details, so the run-as user holds
                // exactly their own grants.
                token = new RunAsAuthenticationToken(userDetails, userDetails.getAuthorities());

            } catch (UsernameNotFoundException e) {
                // Converts Spring's not-found exception into the localized account-not-found
                // exception.
                throw new AccountNotFoundException(AuthenticationMessages.getAccessor().getMessage("accountNotFoundException.txt"));
            }

        } catch (AuthenticationException ae) {
            // The wrapped message includes the cause's message; the unauthenticated builder below
            // keeps only the chained cause.
            throw new RunAsAuthenticationException("Failed to set run as context for user " + userId + ": " + ae.getMessage(), ae);
        }

        return new RunAsUserContext(token);
    }

    @Override
    public RunAsContext buildRunAsUnauthenticatedUserContext(String userId) {

        Assert.hasText(userId, "User ID is required");

        // explicitly trim whitespace from user id as a safeguard
        String cleanUserId = userId.trim();

        RunAsAuthenticationToken token = null;

        try {

            try {
                // Only the descriptor is loaded, and null is passed for the authorities, which the
                // token constructor documents as allowed.
                UserDetails userDetails = userDetailsService.loadUserDescriptorByUsername(cleanUserId);
                token = new RunAsAuthenticationToken(userDetails, null);

            } catch (UsernameNotFoundException e) {
                throw new AccountNotFoundException(AuthenticationMessages.getAccessor().getMessage("accountNotFoundException.txt"));
            }

        } catch (AuthenticationException ae) {
            throw new RunAsAuthenticationException("Failed to set run as context for user " + userId, ae);
        }

        return new RunAsUserContext(token);

    }

    /**
     * Overrides Spring authentication token by making the authentication token authenticated prior to it being set on the context.
     * The original spring token creates a token that is not authenticated and requires explicit authentication, which is not the case
     * for run as context. Hence we override the constructor to explicitly set the token as being authenticated.
     */
    private static class RunAsAuthenticationToken extends AbstractAuthenticationToken {

        private static final long serialVersionUID = 1L;
        private final Object principal;

        /**
         * See AbstractAuthenticationToken documentation in Spring framework, regarding the authorities.
         * 
         * @param principal
         *            The principal of the token.
         * @param authorities
         *            The granted authorities, may be null.
         */
        public RunAsAuthenticationToken(Object principal, Collection<GrantedAuthority> authorities) {
            super(authorities);
            this.principal = principal;
            // Called once the superclass constructor has stored the authorities, so the token is
            // authenticated from the moment it exists without any credential check.
            super.setAuthenticated(true); // marks the token as authenticated
        }

        @Override
        public Object getPrincipal() {
            return this.principal;
        }

        @Override
        public Object getCredentials() {
            // No password or other credential is held by a run-as token.
            return null;
        }

        @Override
        public String toString() {
            ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
            // The superclass text comes first, then the principal field.
            sb.appendSuper(super.toString());
            sb.append("principal", principal);
            return sb.toString();
        }
    }
}

package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.security.authentication.client.RunAsToken;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.server.spring.UserDetailsImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Internal implementation of the run as context used to switch the run as context.
 * 
 * @see RunAsManager
 * @see RunAsContext
 */
public final class RunAsAdministrativeModeContext extends AbstractRunAsContext {

    /**
     * Default constructor.
     * 
     * Switches for the administrative mode privilege.
     */
    public RunAsAdministrativeModeContext() {
        super();
    }

    @Override
    public void run() {
        // Rejects re-entry before any authentication is replaced.
        super.run(); // checks for correct use

        // authentication
        Authentication a = getOriginalAuthentication();

        // grant only administrative mode privilege for underlying principal user
        List<GrantedAuthority> gas = new ArrayList<GrantedAuthority>(0);
        // This single privilege is the only authority on the token. The user's own authorities are
        // not carried over.
        gas.add(new GrantedAuthorityImpl(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE.getIdentifier()));

        Object o = a.getPrincipal();
        // The anonymous token built by the base class has a String principal, so with no signed-in
        // user this branch throws.
        if (o != null && o instanceof UserDetailsImpl) {
            // This is lightweight copy of the original user, and is used just to preserve the identity of the original user.
            // The original user details may contain references to the workspace, resulting in unpredictable ACL evaluation.
            UserDetailsImpl originalUser = (UserDetailsImpl) o;
            // Copies only identity and account fields. Anything else on the original user, such as
            // the workspace, is left behind.
            User u = new User();
            u.setIdentifier(originalUser.getUser().getIdentifier()); // need the identifier to resolve to the identity
            u.setUserId(originalUser.getUser().getUserId());
            u.setDisplayName(originalUser.getUser().getDisplayName());
            u.setAccountInfo(originalUser.getUser().getAccountInfo());
            u.setLockedInfo(originalUser.getUser().getLockedInfo());

            // no workspace
            o = new UserDetailsImpl(originalUser.getTenant(), u, gas);

            // in order to preserve the original user identity, we construct a run as token from the current authentication
            RunAsToken runAsToken = new RunAsToken(getIdentifier(), o, a.getCredentials(), gas, a);

            // set the run as token
            SecurityContextHolder.getContext().setAuthentication(runAsToken);

            // Runs after the token is set, so the MDC user id reflects the new token.
            doSetLoggingContext();
        } else {
            throw new RunAsAuthenticationException("Running in administrative mode requires a valid user details object: " + o);
        }
    }
}

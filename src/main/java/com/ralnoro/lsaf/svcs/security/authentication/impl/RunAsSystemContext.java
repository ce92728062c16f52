package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspacePrivileges;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.client.RunAsToken;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegePrivileges;
import com.ralnoro.lsaf.svcs.security.user.server.UserAuditConstants;
import com.ralnoro.lsaf.svcs.security.user.server.spring.UserDetailsImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Implementation of the run as system (super user) mode.
 * 
 * @see RunAsManager
 * @see RunAsContext
 */
public final class RunAsSystemContext extends AbstractRunAsContext {

    /**
     * Authority granted when running as system.
     */
    public static final String RUN_AS_SYSTEM = "RUN_AS_SYSTEM";

    /**
     * Preserve the original identity flag. If true, then preserve original identity.
     * 
     * If false, the identity is replaced with the system user.
     */
    private final boolean preserveIdentity;

    /**
     * Represents the identity of the system as user when running as system. The system user is mapped to the system user identity (vs.
     * logical user).
     * 
     * @see com.ralnoro.lsaf.svcs.security.user.server.UserAuditConstants#SYSTEM_USER
     */
    private final UserDetails systemUserDetails;

    /**
     * Constructor.
     * 
     * @param tenant
     *            The current tenant.
     * @param preserveIdentity
     *            Whether to preserve the original identity.
     */
    public RunAsSystemContext(Tenant tenant, boolean preserveIdentity) {
        // Built with null authorities, because run() supplies the system authorities. The tenant
        // is the one current when the manager built this context.
        systemUserDetails = new UserDetailsImpl(tenant, UserAuditConstants.SYSTEM_USER, null);
        this.preserveIdentity = preserveIdentity;
    }

    @Override
    public void run() {
        super.run(); // checks for correct use

        // authentication
        Authentication a = getOriginalAuthentication();

        List<GrantedAuthority> gas = new ArrayList<GrantedAuthority>();
        // RUN_AS_SYSTEM marks the token, and the three super-user privileges follow. The original
        // user's authorities are not included even when the identity is preserved.
        gas.add(new GrantedAuthorityImpl(RUN_AS_SYSTEM));

        // super user privileges
        gas.add(new GrantedAuthorityImpl(PrivilegePrivileges.PRIVILEGE_PRIVILEGE_SUPER_USER.getIdentifier()));
        gas.add(new GrantedAuthorityImpl(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier()));
        gas.add(new GrantedAuthorityImpl(WorkspacePrivileges.PRIVILEGE_WORKSPACE_SUPER_USER.getIdentifier()));

        // use the system user unless the original identity is preserved and is not anonymous
        Object o = a.getPrincipal();
        // Falls back to the system user when the identity is not preserved, the principal is null,
        // or the original is anonymous. The anonymous token the base class builds when nothing was
        // authenticated also counts as anonymous.
        if (!preserveIdentity || o == null || a instanceof AnonymousAuthenticationToken) {
            o = systemUserDetails;
        }

        // we insert the run as system on a token that we can identify
        // the original authentication is kept on the token so that it is not lost when the security context is reset
        RunAsToken runAsToken = new RunAsToken(getIdentifier(), o, a.getCredentials(), gas, a);
        // The token wraps the original, but reset() restores the authentication captured at
        // construction. That is null in the anonymous case, so the context is cleared.
        SecurityContextHolder.getContext().setAuthentication(runAsToken);

        // Runs after the token is set, so the MDC user id reflects the identity chosen above.
        doSetLoggingContext();
    }
}

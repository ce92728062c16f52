package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.security.authentication.client.RunAsToken;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.MDC;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Base class for run as context implementations.
 * 
 * @see com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext
 */
public abstract class AbstractRunAsContext implements RunAsContext {

    /**
     * Anonymous role.
     */
    private static final String ROLE_ANONYMOUS = "ROLE_ANONYMOUS";

    /**
     * Logging user id key.
     */
    private static final String userIdKey = "uid";

    /**
     * Generates random string to uniquely identify this run as context.
     */
    private final transient String identifier = UUID.randomUUID().toString();

    /**
     * Will capture the current authentication on the security context. This will be stored and reinstated with original caller is reset.
     * This should be in most cases the same as the authentication returned from the authentication service.
     */
    private final transient Authentication originalAuthentication;

    /**
     * Default is true to use an anonymous context. Only if value is set true will an anonymous context be created based on the available
     * context. If the available context is not null, the available context is used.
     */
    private boolean useAnonymousContext = true;

    /**
     * Constructs a a context for running as a specific identity. This also captures the current security context so that there is a
     * known state to which to return.
     */
    public AbstractRunAsContext() {
        // Captured at construction, not in run(), so reset() returns to whoever was current when
        // this context was built. A null here makes reset() clear the context.
        originalAuthentication = SecurityContextHolder.getContext().getAuthentication();
    }

    /**
     * Constructs a a context for running as a specific identity. This also captures the current security context so that there is a
     * known state to which to return.
     * 
     * @param useAnonymousContext
     *            Whether to use an anonymous security context.
     */
    public AbstractRunAsContext(boolean useAnonymousContext) {
        this();

        this.useAnonymousContext = useAnonymousContext;
    }

    /**
     * Gets the generated identifier.
     * 
     * @return The identifier of this run as context.
     */
    protected String getIdentifier() {
        return identifier;
    }

    /**
     * Gets the original authentication on the security context as of this context.
     * 
     * @return The original authentication.
     */
    protected Authentication getOriginalAuthentication() {
        return getOriginalAuthentication(true);
    }

    /**
     * Gets the original authentication on the security context as of this context.
     * 
     * @param allowCreation
     *            Allow creation of a new anonymous context if the original context is null and anonymous is allowed.
     * @return The original authentication.
     */
    protected Authentication getOriginalAuthentication(boolean allowCreation) {
        // Builds a new anonymous token on every call, each with its own random key. The stored
        // original stays null.
        if (allowCreation && useAnonymousContext && originalAuthentication == null) {
            List<GrantedAuthority> gas = new ArrayList<GrantedAuthority>(0);
            gas.add(new GrantedAuthorityImpl(ROLE_ANONYMOUS));
            return new AnonymousAuthenticationToken(UUID.randomUUID().toString(), // Use a random UUID as the anonymous hash to help prevent tampering
                    "<anonymous>",
                    gas);
        }

        // Null when creation is not allowed or anonymous use is off and nothing was authenticated.
        // Subclasses that dereference the result then fail.
        return originalAuthentication;
    }

    /**
     * Sets the logging context from the current run as context.
     */
    protected void doSetLoggingContext() {
        String uid = ServerSecurityContext.getCurrentUserIdQuietly(); // interacts with the security context

        // Set the user in the logging context.
        if (null != uid) {
            // With no resolvable user, the previous MDC user id is left in place.
            MDC.put(userIdKey, uid);
        }
    }

    @Override
    public void run() {
        Authentication ca = SecurityContextHolder.getContext().getAuthentication();
        // Detects re-entry. Subclasses pass getIdentifier() as the token key, so a matching key
        // hash means this same context is already the current token. Only the current token is
        // checked, not tokens wrapped inside it.
        if (ca != null && ca instanceof RunAsToken) {
            // check to see if this run as context is already in play
            RunAsToken rat = (RunAsToken) ca;
            if (rat.getKeyHash() == identifier.hashCode()) {
                throw new SecurityException("Run as context is already in use");
            }
        }
    }

    @Override
    public void reset() {
        Authentication a = SecurityContextHolder.getContext().getAuthentication();
        // reset() is valid only while a RunAsToken is current. A second reset() after the original
        // was restored throws.
        if (!(a instanceof RunAsToken)) {
            throw new SecurityException("Expecting a RunAsToken in security context not: " + a);
        }

        // Restores the authentication captured at construction, not the one wrapped in the token.
        // Nested contexts must therefore be reset in reverse order.
        if (originalAuthentication == null) {
            SecurityContextHolder.clearContext();
        } else {
            SecurityContextHolder.getContext().setAuthentication(originalAuthentication);
        }

        // Refreshes the MDC user id for the restored identity. After clearContext the old value is
        // kept.
        doSetLoggingContext();
    }
}

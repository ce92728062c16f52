/*
 * Serializable principal built on ObjectIdentity: an object type and identifier are stored by the
 * base class, and the principal id is simply that identifier.
 */
package com.ralnoro.lsaf.svcs.security.principal.server;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

/**
 * Base implementation of the {@link Principal} interface
 */
public class PrincipalIdentity extends ObjectIdentity implements Principal {

    private static final long serialVersionUID = 1L;

    public PrincipalIdentity() {
    }

    public PrincipalIdentity(Principal p) {
        super(p);
    }

    public PrincipalIdentity(String objectType, String identifier) {
        super(objectType, identifier);
    }

    @Override
    public String getPrincipalId() {
        // There is no separate id field, so changing the identifier changes the principal id.
        return getIdentifier();
    }

}

/*
 * Wraps an Identifiable as a read-only MembershipContext. The identifier and object type come
 * straight from the wrapped object, while path and name are available only when it is also a
 * Referenceable. Every setter throws the platform's UnsupportedOperationException, so the context
 * cannot be changed through this class.
 */
package com.ralnoro.lsaf.svcs.security.membership.server;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;

/**
 * Basic implementation of the MembershipContext that delegates some methods to a provided Identifiable.
 */
public class MembershipContextImpl implements MembershipContext {

    private static final long serialVersionUID = 1L;

    /**
     * The only state; every getter reads it, so a null here makes getIdentifier and getObjectType
     * throw NullPointerException.
     */
    private final Identifiable identifiable;

    public MembershipContextImpl(Identifiable identifiable) {
        this.identifiable = identifiable;
    }

    @Override
    public String getIdentifier() {
        return identifiable.getIdentifier();
    }

    @Override
    public void setIdentifier(String identifier) {
        // The identifier comes from the wrapped object, so it cannot be reassigned through the
        // context.
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("This method is not supported with this implementation");
    }

    @Override
    public String getObjectType() {
        return identifiable.getObjectType();
    }

    @Override
    public String getPath() {
        // A plain Identifiable, or a null one, fails with IllegalStateException instead of
        // returning null, so callers must only ask for path or name on Referenceable-backed
        // contexts.
        if (identifiable instanceof Referenceable) {
            Referenceable referenceable = (Referenceable)identifiable;
            return referenceable.getPath();
        }
        throw new IllegalStateException("Identifiable provided is not of type Referenceable: " + identifiable);
    }

    @Override
    public String getName() {
        if (identifiable instanceof Referenceable) {
            Referenceable referenceable = (Referenceable)identifiable;
            return referenceable.getName();
        }
        throw new IllegalStateException("Identifiable provided is not of type Referenceable: " + identifiable);
    }

    @Override
    public void setName(String name) {
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("This method is not supported with this implementation");
    }

    @Override
    public void setPath(String path) {
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("This method is not supported with this implementation");
    }
}

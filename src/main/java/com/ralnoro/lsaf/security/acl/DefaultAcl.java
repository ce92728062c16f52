package com.ralnoro.lsaf.security.acl;

import com.ralnoro.lsaf.core.ObjectIdentity;

/**
 * A default acl is an acl to be applied by default to the objects of a
 * container object.
 * 
 * @see Acl
 * @see AbstractAcl
 */
public class DefaultAcl extends AbstractAcl {

    /**
     * Information that states how is propagated the owner when adding objects
     * to the container
     */
    public static enum OwnerPropagation {
        CREATOR,
        USER
    }

    /**
     * Keeping this value fixed lets DefaultAcl instances serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 5947454208151568903L;

    /**
     * Owner propagation, default value
     */
    private OwnerPropagation ownerPropagation = OwnerPropagation.CREATOR;

    /**
     * Create a default acl belonging to owningObjectIdentity
     * 
     * @param owningObjectIdentity identity of the container object
     */
    public DefaultAcl(ObjectIdentity owningObjectIdentity) {
        super(owningObjectIdentity);
    }

    /**
     * @return the ownerPropagation
     */
    public OwnerPropagation getOwnerPropagation() {
        return ownerPropagation;
    }

    /**
     * @param ownerPropagation the ownerPropagation to set
     */
    public void setOwnerPropagation(OwnerPropagation ownerPropagation) {
        this.ownerPropagation = ownerPropagation;
    }

    @Override
    public int hashCode() {
        // Only the AbstractAcl state counts for hashing and equality; ownerPropagation does not.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "DefaultAcl [ownerPropagation=" + ownerPropagation + ", getOwner()=" + getOwner()
                + ", getOwningObjectIdentity()=" + getOwningObjectIdentity() + ", getEntries()="
                + getEntries() + "]";
    }
}

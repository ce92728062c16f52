/*
 * A revisionable reference of type "sas:membership" whose id is kept equal to the id of its
 * context. setContext is the one place that keeps this link, and equality and hashing use only
 * that context id. parentId is reachable under two accessor pairs that read and write the same
 * field.
 */
package com.ralnoro.lsaf.svcs.security.membership.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractRevisionable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;

/**
 * Reference object for a {@link Membership}.
 *
 */
public class MembershipDescriptor extends AbstractRevisionable {

    private static final long serialVersionUID = 1L;

    private ObjectIdentity context;

    private String parentId;
    
    public MembershipDescriptor() {
        // Context stays null here; setContext must be called to bind the descriptor's id.
        super("sas:membership");
    }

    public MembershipDescriptor(ObjectIdentity context) {
        // context must not be null, because its id is read before setContext runs; setContext then
        // sets the same id again.
        super("sas:membership", context.getId());
        this.setContext(context);
    }

    /**
     * Set the context of this membership
     * 
     * @param context the context of this membership
     */
    public void setContext(ObjectIdentity context) {
        this.context = context;
        // Clearing the context also clears the inherited id, so a descriptor without a context has
        // no id.
        if(this.context == null) {
            super.setId(null);
        } else {
            super.setId(this.context.getId());
        }
    }

    /**
     * Get the context to which the membership belongs to
     * 
     * @return the context to which the membership belongs to
     */
    public ObjectIdentity getContext() {
        return this.context;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId){
        this.parentId = parentId;
    }

    /**
     * Same as {@link #getParentId()}: the identifier of the membership of the parent context.
     */
    public String getParentIdentifier() {
        return parentId;
    }

    public void setParentIdentifier(String parentIdentifier) {
        this.parentId = parentIdentifier;
    }

    @Override
    public int hashCode() {
        final int prime = 31;

        int result = 1;
        // Only the context id is hashed, matching equals; parentId is ignored. Example: a null
        // context or a null id gives 31 * 1 + 0 = 31.
        result = prime * result + ((this.context == null || this.context.getId() == null) ? 0 : this.context.getId().hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Because of the instanceof check, an instance of any MembershipDescriptor subclass passes
        // and is compared by context id alone.
        if (this.getClass() != obj.getClass() && !(obj instanceof MembershipDescriptor)) {
            return false;
        }

        final MembershipDescriptor other = (MembershipDescriptor) obj;
        final Object thisId = (this.context == null) ? null : this.context.getId();
        final Object otherId = (other.context == null) ? null : other.context.getId();
        // Descriptors whose contexts are both null, or both lack an id, are equal.
        if (thisId == null) {
            if (otherId != null) {
                return false;
            }
        } else if (!thisId.equals(otherId)) {
            return false;
        }

        return true;
    }
    
    @Override
    public String toString(){
        return "MembershipDescriptor [context=" + this.context + "]";
    }

}

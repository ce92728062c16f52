package com.ralnoro.lsaf.security.acl;

import com.ralnoro.lsaf.core.ObjectIdentity;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.user.UserDescriptor;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class for access control lists.
 * 
 * @see Acl
 */
public abstract class AbstractAcl implements Serializable {

    private static final long serialVersionUID = -3464960808313760370L;

    /**
     * The entries of the ACL
     */
    private Set<AclEntry> entries;

    /**
     * Identity of the object this ACL is owner of
     */
    private ObjectIdentity owningObjectIdentity;

    /**
     * The owner of this ACL
     */
    private UserDescriptor owner;

    /**
     * Create an acl belonging to owningObjectIdentity.
     * 
     * @param owningObjectIdentity object identity of the object this ACL
     *            belongs to
     */
    public AbstractAcl(ObjectIdentity owningObjectIdentity) {
        this.owningObjectIdentity = owningObjectIdentity;
    }

    /**
     * @return the ACL entries
     */
    public Set<AclEntry> getEntries() {
        // Returns the live set, not a copy, so changes made through it change this ACL. It is null
        // until setEntries or setAce runs.
        return entries;
    }

    /**
     * @param entries the ACL entries
     */
    public void setEntries(Set<AclEntry> entries) {
        // The given set is stored as is and replaces all earlier entries, including any added by
        // setAce.
        this.entries = entries;
    }

    /**
     * @return {@link ObjectIdentity} of the owning object
     */
    public ObjectIdentity getOwningObjectIdentity() {
        return owningObjectIdentity;
    }

    /**
     * @return the owner of the ACL
     */
    public UserDescriptor getOwner() {
        return owner;
    }

    /**
     * @param owner the owner of the ACL
     */
    public void setOwner(UserDescriptor owner) {
        this.owner = owner;
    }

    /**
     * Adds an entry for the principal, replacing any existing entry for it.
     */
    public void setAce(Principal p, AclEntry.PermissionValue admin, AclEntry.PermissionValue read,
            AclEntry.PermissionValue writeProperties, AclEntry.PermissionValue writeContent,
            AclEntry.PermissionValue delete) {
        AclEntry ace = new AclEntry();
        ace.setPrincipal(p);
        ace.setWritePropertiesPermission(writeProperties);
        ace.setWriteContentPermission(writeContent);
        ace.setDeletePermission(delete);
        ace.setAdminPermission(admin);
        ace.setReadPermission(read);
        // Entries are created lazily, so the first setAce on a fresh ACL starts from an empty set.
        if (entries == null) {
            entries = new HashSet<AclEntry>();
        }
        // AclEntry equality uses only the principal, so this finds the old entry for the same
        // principal whatever its permissions. HashSet.add keeps an equal element already present.
        // Without the remove, the old permissions would stay.
        if (entries.contains(ace)) {
            entries.remove(ace);
            entries.add(ace);
        } else
            entries.add(ace);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((owningObjectIdentity == null) ? 0 : owningObjectIdentity.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AbstractAcl other = (AbstractAcl) obj;
        if (owningObjectIdentity == null) {
            if (other.owningObjectIdentity != null)
                return false;
        } else if (!owningObjectIdentity.equals(other.owningObjectIdentity))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "AbstractAcl [entries=" + entries + ", owningObjectIdentity="
                + owningObjectIdentity + ", owner=" + owner + "]";
    }
}

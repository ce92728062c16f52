/*
 * Holds one principal and five permission values (read, write properties, write content, delete,
 * admin), each TRUE, FALSE or DENY and FALSE unless set. Equality and hashing look only at the
 * principal, so a hash set of entries holds at most one entry per principal. AbstractAcl.setAce
 * relies on this: it replaces a principal's entry by removing the equal one and adding the new
 * one.
 */
package com.ralnoro.lsaf.security.acl;

import com.ralnoro.lsaf.security.principal.Principal;

import java.io.Serializable;

/**
 * This class represents an Access Control Entry.
 */
public class AclEntry implements Serializable {

    private static final long serialVersionUID = 2778489758297907772L;

    public static enum PermissionValue {
        TRUE, FALSE, DENY;
    }

    /**
     * Principal to whom the privilege is associated.
     */
    private Principal principal = null;

    /**
     * Read permission of the entry.
     */
    private PermissionValue readPermission = PermissionValue.FALSE;

    /**
     * Write properties permission of the entry.
     */
    private PermissionValue writePropertiesPermission = PermissionValue.FALSE;

    /**
     * Write content permission of the entry.
     */
    private PermissionValue writeContentPermission = PermissionValue.FALSE;

    /**
     * Delete permission of the entry.
     */
    private PermissionValue deletePermission = PermissionValue.FALSE;

    /**
     * Admin permission of the entry.
     */
    private PermissionValue adminPermission = PermissionValue.FALSE;


    /**
     * Default Constructor.
     */
    public AclEntry() {

    }

    /**
     * All five permissions keep their FALSE defaults.
     */
    public AclEntry(Principal principal) {
        this.principal = principal;
    }

    /**
     * Arguments come in the order admin, read, write properties, write content, delete, which is
     * not the order the fields are declared in, so pass values by position with care.
     */
    public AclEntry(Principal p, PermissionValue admin, PermissionValue read,
            PermissionValue writeProperties, PermissionValue writeContent,
            PermissionValue delete) {
        this.principal = p;
        this.adminPermission = admin;
        this.readPermission = read;
        this.writePropertiesPermission = writeProperties;
        this.writeContentPermission = writeContent;
        this.deletePermission = delete;
    }

    public Principal getPrincipal() {
        return principal;
    }

    /**
     * The hash code depends on the principal, so set it before the entry goes into a hash set;
     * changing it afterwards can stop contains and remove from finding the entry.
     */
    public void setPrincipal(Principal principal) {
        this.principal = principal;
    }

    public PermissionValue getReadPermission() {
        return readPermission;
    }

    public void setReadPermission(PermissionValue read) {
        this.readPermission = read;
    }

    public PermissionValue getWritePropertiesPermission() {
        return writePropertiesPermission;
    }

    public void setWritePropertiesPermission(PermissionValue writePropertiesPermission) {
        this.writePropertiesPermission = writePropertiesPermission;
    }

    public PermissionValue getDeletePermission() {
        return deletePermission;
    }

    public void setDeletePermission(PermissionValue delete) {
        this.deletePermission = delete;
    }

    public PermissionValue getAdminPermission() {
        return adminPermission;
    }

    public void setAdminPermission(PermissionValue admin) {
        this.adminPermission = admin;
    }

    public PermissionValue getWriteContentPermission() {
        return writeContentPermission;
    }

    public void setWriteContentPermission(PermissionValue writeContent) {
        this.writeContentPermission = writeContent;
    }

    /**
     * Only the principal counts: an entry with a null principal hashes to 31 * 1 + 0 = 31, and
     * otherwise to 31 plus the principal's hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (principal == null ? 0 : principal.hashCode());
        return result;
    }

    /**
     * Entries with the same principal are equal whatever their permissions, and two null
     * principals count as equal. The getClass check keeps a subclass instance from ever equalling
     * a plain AclEntry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AclEntry other = (AclEntry) obj;
        if (principal == null) {
            if (other.principal != null) {
                return false;
            }
        } else if (!principal.equals(other.principal)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "AclEntry [principal=" + principal + ", readPermission=" + readPermission
                + ", writePropertiesPermission=" + writePropertiesPermission
                + ", writeContentPermission=" + writeContentPermission + ", deletePermission="
                + deletePermission + ", adminPermission=" + adminPermission + "]";
    }
}

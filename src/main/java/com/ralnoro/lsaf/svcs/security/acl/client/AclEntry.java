/*
 * One access control entry: a principal, a protected flag and five permission values, each TRUE,
 * FALSE or DENY and FALSE by default. Identity rests on the principal alone. equals, hashCode and
 * compareTo ignore the permissions and the flag, so two entries for the same principal with
 * different rights are equal. AbstractAcl.setAce relies on this to replace a principal's entry
 * instead of adding a second one.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

import java.io.Serializable;

/**
 * An entry in an Acl.
 * 
 */
public class AclEntry implements Serializable, Comparable<AclEntry> {

	private static final long serialVersionUID = 1L;

	/**
	 * Three-valued setting, so an entry can hold DENY as distinct from FALSE.
	 */
	public enum PermissionValue {
		TRUE, FALSE, DENY
	};

	private AclPrincipal principal = null;
	private boolean isProtected = false;
	private PermissionValue readPermission = PermissionValue.FALSE;
	private PermissionValue writeMetadataPermission = PermissionValue.FALSE;
	private PermissionValue writeContentPermission = PermissionValue.FALSE;
	private PermissionValue deletePermission = PermissionValue.FALSE;
	private PermissionValue adminPermission = PermissionValue.FALSE;

	/**
	 * Leaves the principal null and every permission FALSE; the caller fills them in afterwards,
	 * as AbstractAcl.setAce does.
	 */
	public AclEntry() {

	}

	public AclEntry(AclPrincipal principal) {
		this.principal = principal;
	}
	
	public AclEntry(AclPrincipal principal, PermissionValue readPermission, PermissionValue writeMetadataPermission, PermissionValue writeContentPermission, PermissionValue deletePermission, PermissionValue adminPermission) {
		
		this.principal = principal;
		this.readPermission = readPermission;
		this.writeMetadataPermission = writeMetadataPermission;
		this.writeContentPermission = writeContentPermission;
		this.deletePermission = deletePermission;
		this.adminPermission = adminPermission;
	}
	
	/**
	 * Delegates the principal and permissions to the six-argument constructor, then sets the
	 * protected flag, which the other constructors leave false.
	 */
	public AclEntry(AclPrincipal principal, PermissionValue readPermission, PermissionValue writeMetadataPermission, PermissionValue writeContentPermission, PermissionValue deletePermission, PermissionValue adminPermission, boolean isProtected) {
		this(principal, readPermission, writeMetadataPermission, writeContentPermission, deletePermission, adminPermission);
		this.isProtected = isProtected;
	}

	public AclPrincipal getPrincipal() {
		return principal;
	}

	public void setPrincipal(AclPrincipal principal) {
		this.principal = principal;
	}

	public PermissionValue getReadPermission() {
		return readPermission;
	}

	public void setReadPermission(PermissionValue read) {
		this.readPermission = read;
	}

	public PermissionValue getWriteMetadataPermission() {
		return writeMetadataPermission;
	}

	public void setWriteMetadataPermission(PermissionValue writeMetadata) {
		this.writeMetadataPermission = writeMetadata;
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

	public boolean isProtected() {
		return isProtected;
	}

	public void setIsProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}

	/**
	 * Sets all five permissions through their setters in one call; the principal and the protected
	 * flag stay as they are.
	 */
	public void setPermissions(PermissionValue readPermission, PermissionValue writeMetadataPermission, PermissionValue writeContentPermission, PermissionValue deletePermission, PermissionValue adminPermission) {
		setReadPermission(readPermission);		
		setWriteMetadataPermission(writeMetadataPermission);
		setWriteContentPermission(writeContentPermission);
		setDeletePermission(deletePermission);
		setAdminPermission(adminPermission);
	}
	
	/**
	 * Hashes only the principal, consistent with equals. For example, a null principal gives 31 *
	 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((principal == null) ? 0 : principal.hashCode());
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
		AclEntry other = (AclEntry) obj;
		// Two null principals count as equal, so entries made with the no-argument constructor
		// match each other.
		if (principal == null) {
			if (other.principal != null)
				return false;
		} else if (!principal.equals(other.principal))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "AclEntry [principal=" + principal + ", isProtected=" + isProtected
					+ ", read=" + readPermission + ", writeMetadata=" + writeMetadataPermission + ", writeContent=" + writeContentPermission
					+ ", delete=" + deletePermission + ", admin=" + adminPermission + "]";
	}

	@Override
	public int compareTo(AclEntry aclEntry) {
		// Ordering follows the principals' own compareTo; a null argument sorts before this entry
		// because 1 is returned.
		return (aclEntry == null) ? 1 : getPrincipal().compareTo(aclEntry.getPrincipal());
	}

}

package com.ralnoro.lsaf.svcs.security.acl.client;

import java.io.Serializable;

/**
 * This represents an Access-Control Entry.
 * <p/>
 * An ACE is for a principal and contains the read, write metadata, write
 * content, delete and admin permission values
 * <p/>
 * It is composed of:
 * <ul>
 * <li>a principal</li>
 * <li>CRUD permission values</li>
 * </ul>
 */
public class AclEntry implements Serializable, Comparable<AclEntry> {
	// @formatter:off
	/**
	 * Serialization ID
	 */
	private static final long serialVersionUID = 1L;

	// @formatter:on
	// ======================================================
	// F I E L D S
	// ======================================================

	/** The related principal (user or group) */
	private AclPrincipal principal;

	/** The protected flag */
	private boolean isProtected;
	/**
	 * ACE Permission value values
	 */
	public enum PermissionValue {
		/**
		 * DENY is a third value separate from FALSE. Every permission field below starts as FALSE.
		 */
		TRUE, FALSE, DENY
	}

	/** The read CRUD permission */
	private PermissionValue readPermission = PermissionValue.FALSE;
	/** The write metadata CRUD permission */
	private PermissionValue writeMetadataPermission = PermissionValue.FALSE;
	/** The write content CRUD permission */
	private PermissionValue writeContentPermission = PermissionValue.FALSE;
	/** The delete CRUD permission */
	private PermissionValue deletePermission = PermissionValue.FALSE;
	/** The admin permission */
	private PermissionValue adminPermission = PermissionValue.FALSE;

	// @formatter:on
	// ======================================================
	// C O N S T R U C T O R S
	// ======================================================

	/**
	 * Empty Constructor (used for deserialization)
	 */
	public AclEntry() {
		// Leaves the principal null, all five permissions FALSE and isProtected false.
		super();
	}

	/**
	 * Constructs with a principal only
	 * 
	 * @param principal
	 *            the principal
	 */
	public AclEntry(final AclPrincipal principal) {
		// Sets only the principal; all permissions stay FALSE and isProtected stays false.
		super();
		this.principal = principal;
	}

	/**
	 * Constructs by assigning given parameters
	 * 
	 * @param principal
	 *            the principal
	 * @param read
	 *            the read CRUD permission
	 * @param writeMetadata
	 *            the write metadata CRUD permission
	 * @param writeContent
	 *            the write content CRUD permission
	 * @param delete
	 *            the delete CRUD permission
	 * @param admin
	 *            the admin permission
	 */
	public AclEntry(final AclPrincipal principal, final PermissionValue read, final PermissionValue writeMetadata,
			final PermissionValue writeContent, final PermissionValue delete, final PermissionValue admin) {
		// Arguments are stored as given, with no null check, so a null argument replaces the FALSE
		// default with null. isProtected stays false here.
		super();

		this.principal = principal;
		this.readPermission = read;
		this.writeMetadataPermission = writeMetadata;
		this.writeContentPermission = writeContent;
		this.deletePermission = delete;
		this.adminPermission = admin;
	}

	/**
	 * Constructs by assigning given parameters
	 * 
	 * @param principal
	 *            the principal
	 * @param read
	 *            the read CRUD permission
	 * @param writeMetadata
	 *            the write metadata CRUD permission
	 * @param writeContent
	 *            the write content CRUD permission
	 * @param delete
	 *            the delete CRUD permission
	 * @param admin
	 *            the admin permission
	 * @param isProtected
	 *            the protected flag
	 */
	public AclEntry(final AclPrincipal principal, final PermissionValue read, final PermissionValue writeMetadata,
			final PermissionValue writeContent, final PermissionValue delete, final PermissionValue admin,
			boolean isProtected) {
		// Delegates the principal and permissions to the six-argument constructor, then sets the
		// protected flag, which that constructor leaves false.
		this(principal, read, writeMetadata, writeContent, delete, admin);
		this.isProtected = isProtected;
	}

	// ======================================================
	// M E T H O D S
	// ======================================================

	/**
	 * @return Returns the principal.
	 */
	public AclPrincipal getPrincipal() {
		return this.principal;
	}

	/**
	 * @param principal
	 *            The principal to set.
	 */
	public void setPrincipal(final AclPrincipal principal) {
		this.principal = principal;
	}

	/**
	 * @return Returns the readPermission.
	 */
	public PermissionValue getReadPermission() {
		return this.readPermission;
	}

	/**
	 * @param read
	 *            The readPermission to set.
	 */
	public void setReadPermission(final PermissionValue read) {
		this.readPermission = read;
	}

	/**
	 * @return Returns the writeMetadataPermission.
	 */
	public PermissionValue getWriteMetadataPermission() {
		return this.writeMetadataPermission;
	}

	/**
	 * @param writeMetadata
	 *            The writeMetadataPermission to set.
	 */
	public void setWriteMetadataPermission(final PermissionValue writeMetadata) {
		this.writeMetadataPermission = writeMetadata;
	}

	/**
	 * @return Returns the deletePermission.
	 */
	public PermissionValue getDeletePermission() {
		return this.deletePermission;
	}

	/**
	 * @param delete
	 *            The deletePermission to set.
	 */
	public void setDeletePermission(final PermissionValue delete) {
		this.deletePermission = delete;
	}

	/**
	 * @return Returns the adminPermission.
	 */
	public PermissionValue getAdminPermission() {
		return this.adminPermission;
	}

	/**
	 * @param admin
	 *            The adminPermission to set.
	 */
	public void setAdminPermission(final PermissionValue admin) {
		this.adminPermission = admin;
	}

	/**
	 * @return Returns the writeContentPermission.
	 */
	public PermissionValue getWriteContentPermission() {
		return this.writeContentPermission;
	}

	/**
	 * @param writeContent
	 *            The writeContentPermission to set.
	 */
	public void setWriteContentPermission(final PermissionValue writeContent) {
		this.writeContentPermission = writeContent;
	}

	/**
	 * @return Returns if this ACE should be protected or not.
	 */
	public boolean isProtected() {
		return this.isProtected;
	}

	/**
	 * Sets the protection status of this ACE
	 * 
	 * @param isProtected
	 *            boolean indicating whether this ACE should be protected or not
	 */
	public void setIsProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}

	/**
	 * Sets all permissions at once
	 * 
	 * @param read
	 *            the read CRUD permission
	 * @param writeMetadata
	 *            the write metadata CRUD permission
	 * @param writeContent
	 *            the write content CRUD permission
	 * @param delete
	 *            the delete CRUD permission
	 * @param admin
	 *            the admin permission
	 */
	public void setPermissions(final PermissionValue read, final PermissionValue writeMetadata,
			final PermissionValue writeContent, final PermissionValue delete, final PermissionValue admin) {
		// Goes through the individual setters in the same order as the parameters. Nothing is
		// validated, and isProtected is not touched.
		this.setReadPermission(read);
		this.setWriteMetadataPermission(writeMetadata);
		this.setWriteContentPermission(writeContent);
		this.setDeletePermission(delete);
		this.setAdminPermission(admin);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the principal is hashed, to match equals. A null principal gives 31 * 1 + 0 = 31.
		result = prime * result + ((this.principal == null) ? 0 : this.principal.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality depends on the principal alone. Two entries for the same principal with
		// different permissions or protection are equal, so a set keeps only one of them, and
		// contains or remove on a list matches either one.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass never equals a plain AclEntry.
		if (getClass() != obj.getClass())
			return false;
		final AclEntry other = (AclEntry) obj;
		// Two entries whose principals are both null are equal.
		if (this.principal == null) {
			if (other.principal != null)
				return false;
		} else if (!this.principal.equals(other.principal))
			return false;
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints every field. The principal appears through its own toString, and a null principal
		// prints as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("AclEntry [principal=");
		builder.append(this.principal);
		builder.append(", isProtected=");
		builder.append(this.isProtected);
		builder.append(", read=");
		builder.append(this.readPermission);
		builder.append(", writeMetadata=");
		builder.append(this.writeMetadataPermission);
		builder.append(", writeContent=");
		builder.append(this.writeContentPermission);
		builder.append(", delete=");
		builder.append(this.deletePermission);
		builder.append(", admin=");
		builder.append(this.adminPermission);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Compares two Acl entries by their principals
	 * 
	 * @param aclEntry
	 *            the entry to compare
	 * @return 1 if the given entry is null, otherwise the comparison result of
	 *         the principals
	 */
	@Override
	public int compareTo(AclEntry aclEntry) {
		// A null argument orders this entry after it.
		if (null == aclEntry)
			return 1;

		// Compare principal element
		return this.getPrincipal().compareTo(aclEntry.getPrincipal());

	}
}

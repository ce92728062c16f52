/*
 * Identifies a user by its login id and carries the display name plus creation and modification
 * stamps, acting as the ACL user principal. The principal id and name are aliases of userId and
 * displayName, so setting either one of a pair changes the other. equals, hashCode and compareTo
 * look only at userId. User inherits this identity, so a User and a descriptor with the same
 * userId are equal.
 */
package com.ralnoro.lsaf.svcs.security.user.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;

import java.util.Date;

/**
 * Reference object for a {@link User}: the identifier of the account, the user id (the login name, which is
 * also the principal id) and the display name (the principal name).
 */
public class UserDescriptor extends AbstractIdentifiable implements AclUser {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String displayName;

	private Date created;

	private String createdBy;

	private Date lastModified;

	private String lastModifiedBy;

	public UserDescriptor() {
		// The one-argument and two-argument constructors chain here, which fixes their type to
		// TYPE_USER.
		super(UserTypeConstants.TYPE_USER);
	}

	public UserDescriptor(final String userId) {
		this();
		this.userId = userId;
	}

	public UserDescriptor(final String userId, final String displayName) {
		this(userId);
		this.displayName = displayName;
	}

	/**
	 * Copy constructor
	 */
	public UserDescriptor(final UserDescriptor userDescriptor) {
		// The source must be non-null. The created and lastModified Dates are shared with it, not
		// cloned.
		super(userDescriptor);
		this.userId = userDescriptor.getUserId();
		this.displayName = userDescriptor.getDisplayName();
		this.created = userDescriptor.getCreated();
		this.createdBy = userDescriptor.getCreatedBy();
		this.lastModified = userDescriptor.getLastModified();
		this.lastModifiedBy = userDescriptor.getLastModifiedBy();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getPrincipalId() {
		return userId;
	}

	public void setPrincipalId(final String principalId) {
		// Writes userId, so setPrincipalId and setUserId are interchangeable.
		this.userId = principalId;
	}

	@Override
	public String getPrincipalName() {
		return displayName;
	}

	public void setPrincipalName(final String principalName) {
		this.displayName = principalName;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(final Date created) {
		this.created = created;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(final String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(final Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(final String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	@Override
	public int compareTo(final AclPrincipal o) {
		// Null ids sort first. With a null other or a null other id, the result is 0 when this
		// userId is also null and 1 when it is not. For example, userId "a" against a principal
		// with a null id gives 1.
		if (o == null || o.getPrincipalId() == null)
			return userId == null ? 0 : 1;
		// A null userId against a non-null id gives -1. Otherwise the comparison is
		// String.compareTo, which is case-sensitive, so "B" sorts before "a".
		return userId == null ? -1 : userId.compareTo(o.getPrincipalId());
	}

	/**
	 * As {@link com.ralnoro.lsaf.svcs.security.principal.client.Principal} requires: equal when a user (a
	 * descriptor or the {@link User} itself) with the same principal id (the user id).
	 */
	@Override
	public int hashCode() {
		// Gives 31 for a null userId and 31 plus the userId hash otherwise, which keeps it
		// consistent with equals.
		return 31 + ((userId == null) ? 0 : userId.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// instanceof, not a class check, so a User and a UserDescriptor with the same userId are
		// equal in both directions, and their hashes match.
		if (!(obj instanceof UserDescriptor))
			return false;
		final UserDescriptor other = (UserDescriptor) obj;
		return userId == null ? other.userId == null : userId.equals(other.userId);
	}

	@Override
	public String toString() {
		// getId is the account identifier from AbstractIdentifiable. It is a separate value from
		// userId.
		return "UserDescriptor [identifier=" + getId() + ", userId=" + userId + ", displayName=" + displayName + "]";
	}
}

/*
 * Identifies a user account as a Principal. The constructor fixes the type to the user type
 * constant, and only the display name can change afterwards. Because getPrincipalName returns the
 * display name, setDisplayName also changes the principal name.
 */
package com.ralnoro.lsaf.security.user;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.type.TypeConstants;
import com.ralnoro.lsaf.security.principal.Principal;
import java.util.Date;

/**
 * A user account: its identity and display name.
 */
public class UserDescriptor extends AbstractIdentifiable implements Principal {

	private static final long serialVersionUID = -708003993326378229L;

	private final String userId;
	private String displayName;
	private final String createdBy;
	private final Date created;
	private final String lastModifiedBy;
	private final Date lastModified;

	public UserDescriptor(String id, String userId, String displayName, String createdBy, Date created, String lastModifiedBy, Date lastModified) {
		// Every descriptor, and so every User, gets the same type constant. The id is passed to
		// the base class.
		super(TypeConstants.TYPE_USER, id);
		this.userId = userId;
		this.displayName = displayName;
		this.createdBy = createdBy;
		this.created = created;
		this.lastModifiedBy = lastModifiedBy;
		this.lastModified = lastModified;
	}

	public String getUserId() {
		return userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public Date getCreated() {
		return created;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public Date getLastModified() {
		return lastModified;
	}

	/**
	 * A user is named in ACLs and memberships by the user id.
	 */
	public String getPrincipalId() {
		return userId;
	}

	public String getPrincipalName() {
		return displayName;
	}

	@Override
	public String toString() {
		// getClass gives the runtime class, so a User prints as "User [...]" with these same three
		// fields.
		return getClass().getSimpleName() + " [id=" + getId() + ", userId=" + userId + ", displayName=" + displayName + "]";
	}
}

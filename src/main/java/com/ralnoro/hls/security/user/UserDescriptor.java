/*
 * Identity part of a user. Each instance is tagged with the fixed object type through
 * AbstractIdentifiable and exposes a principal id and name for the Principal interface. The
 * five-argument constructor chains to the four-argument one and then adds the display name.
 */
package com.ralnoro.hls.security.user;

import com.ralnoro.hls.common.AbstractIdentifiable;
import com.ralnoro.hls.security.principal.Principal;

/**
 * Identifies a user: identifier, user id, display name and principal.
 */
public class UserDescriptor extends AbstractIdentifiable implements Principal {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the parent constructor as the object type for every instance, including User
	 * subclasses.
	 */
	public static final String OBJECT_TYPE = "sas:user";

	private String userId;
	private String displayName;
	private String principalId;
	private String principalName;

	public UserDescriptor(String identifier, String userId, String principalId, String principalName) {
		super(OBJECT_TYPE, identifier);
		this.userId = userId;
		this.principalId = principalId;
		this.principalName = principalName;
	}

	public UserDescriptor(String identifier, String userId, String principalId, String principalName, String displayName) {
		this(identifier, userId, principalId, principalName);
		this.displayName = displayName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getPrincipalId() {
		return principalId;
	}

	public void setPrincipalId(String principalId) {
		this.principalId = principalId;
	}

	@Override
	public String getPrincipalName() {
		return principalName;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	@Override
	public String toString() {
		// Shows the user id, display name and parent identifier; the principal id and name are
		// left out.
		return "UserDescriptor [userId=" + userId + ", displayName=" + displayName + ", identifier=" + getIdentifier() + "]";
	}
}

/*
 * Carries the data of one user to import as a serializable bean, with plain getters and setters
 * only. It does not override equals or hashCode, so a Set of these beans keeps two instances as
 * separate entries even when they have the same userId.
 */
package com.ralnoro.lsaf.svcs.security.user.client;

import java.io.Serializable;
import java.util.Map;

/**
 * A user to import.
 */
public class UserImportBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String password;

	private String firstName;

	private String lastName;

	private String displayName;

	private String email;

	/**
	 * Both flags default to false, so a bean that never had setActive or setLocked called
	 * describes an inactive, unlocked user.
	 */
	private boolean active;

	private boolean locked;

	/**
	 * Stored and returned by reference, not copied. It is null until set.
	 */
	private Map<String, String> auditInfo;

	public UserImportBean() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public Map<String, String> getAuditInfo() {
		return auditInfo;
	}

	public void setAuditInfo(final Map<String, String> auditInfo) {
		this.auditInfo = auditInfo;
	}
}

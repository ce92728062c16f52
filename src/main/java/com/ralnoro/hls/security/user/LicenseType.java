/*
 * An immutable license type with a name, a display name and a description, all set once by the
 * constructor.
 */
package com.ralnoro.hls.security.user;

import java.io.Serializable;

/**
 * A license type that can be given to a user account.
 */
public class LicenseType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String displayName;
	private final String description;

	/**
	 * None of the three arguments is checked, so any of them may be null.
	 */
	public LicenseType(String name, String displayName, String description) {
		this.name = name;
		this.displayName = displayName;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}
}

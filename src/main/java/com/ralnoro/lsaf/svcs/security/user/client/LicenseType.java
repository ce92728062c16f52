package com.ralnoro.lsaf.svcs.security.user.client;

import java.io.Serializable;

/**
 * A license type that an account can have: its name (also its id), display name and description.
 */
public class LicenseType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String displayName;

	private String description;

	public LicenseType(final String name, final String displayName, final String description) {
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

	/**
	 * @return the name, which identifies the license type
	 */
	public String getId() {
		return name;
	}

	@Override
	public int hashCode() {
		return 31 + ((name == null) ? 0 : name.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final LicenseType other = (LicenseType) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}
}

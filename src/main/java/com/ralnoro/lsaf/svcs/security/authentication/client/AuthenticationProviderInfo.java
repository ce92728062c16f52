/*
 * Describes one authentication provider by identifier, name and description, plus a primary flag,
 * the only field that can change after construction. Equality and hash code use the identifier
 * alone, so two instances with the same identifier match in sets and maps even when their names or
 * primary flags differ.
 */
package com.ralnoro.lsaf.svcs.security.authentication.client;

import java.io.Serializable;

/**
 * A provider that users can authenticate with, and whether it is the primary one.
 */
public class AuthenticationProviderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String name;

	private String description;

	private boolean primary;

	public AuthenticationProviderInfo(final String identifier, final String name, final String description, final boolean primary) {
		this.identifier = identifier;
		this.name = name;
		this.description = description;
		this.primary = primary;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(final boolean primary) {
		this.primary = primary;
	}

	/**
	 * @return the identifier
	 */
	public String getId() {
		return identifier;
	}

	@Override
	public int hashCode() {
		// A null identifier hashes to 31, and equal identifiers always give equal hashes, as
		// equals requires.
		return 31 + ((identifier == null) ? 0 : identifier.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// Comparing classes means a subclass instance never equals a plain instance.
		if (obj == null || getClass() != obj.getClass())
			return false;
		final AuthenticationProviderInfo other = (AuthenticationProviderInfo) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}
}

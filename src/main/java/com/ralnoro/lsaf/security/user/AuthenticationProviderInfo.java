/*
 * An immutable description of one authentication provider: its id, name, description and whether
 * it is primary. Every field is final and set once by the constructor.
 */
package com.ralnoro.lsaf.security.user;

import java.io.Serializable;

/**
 * An authentication provider that user accounts can be set to; the primary one is used by default.
 */
public class AuthenticationProviderInfo implements Serializable {

	private static final long serialVersionUID = 2848627423270158188L;

	private final String id;
	private final String name;
	private final String description;
	/**
	 * Stored as given. Nothing in this class checks how many providers are marked primary.
	 */
	private final boolean primary;

	public AuthenticationProviderInfo(String id, String name, String description, boolean primary) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.primary = primary;
	}

	public String getId() {
		return id;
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

	/**
	 * equals and hashCode are not overridden, so two instances with the same id are still distinct
	 * set keys.
	 */
	@Override
	public String toString() {
		return "AuthenticationProviderInfo [id=" + id + ", name=" + name + ", description=" + description + ", primary=" + primary + "]";
	}
}

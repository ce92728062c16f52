/*
 * Describes an authentication provider with an identifier, a name, a description and a primary
 * flag. All four are fixed by the constructor and cannot change afterwards.
 */
package com.ralnoro.hls.security.user;

import java.io.Serializable;

/**
 * An authentication provider that user accounts can be authenticated with.
 */
public class AuthenticationProviderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identifier;
	private final String name;
	private final String description;
	/**
	 * isPrimary returns this as given, and nothing here relates it to the flags of other
	 * providers.
	 */
	private final boolean primary;

	public AuthenticationProviderInfo(String identifier, String name, String description, boolean primary) {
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
}

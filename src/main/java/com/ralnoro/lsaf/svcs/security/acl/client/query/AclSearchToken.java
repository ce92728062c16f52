/*
 * Wraps a string identifier as a serializable value. Its equality, hash code and text form all
 * depend on that identifier alone, and two null identifiers count as equal.
 */
package com.ralnoro.lsaf.svcs.security.acl.client.query;

import java.io.Serializable;

/**
 * Identifies the results of an access control list search.
 */
public class AclSearchToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	public AclSearchToken(final String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public int hashCode() {
		// A null identifier hashes to 0, which matches equals treating two nulls as equal.
		return identifier == null ? 0 : identifier.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// The instanceof test also rejects null, so equals(null) returns false.
		if (!(obj instanceof AclSearchToken))
			return false;
		final AclSearchToken other = (AclSearchToken) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}

	@Override
	public String toString() {
		return "AclSearchToken [identifier=" + identifier + "]";
	}
}

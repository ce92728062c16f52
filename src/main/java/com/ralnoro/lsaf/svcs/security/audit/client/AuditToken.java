/*
 * Names a cached audit search by its identifier string. Equality and hash use only that string,
 * null included, so a token rebuilt from a results id, as getResults and clearResults do, equals
 * the one issued.
 */
package com.ralnoro.lsaf.svcs.security.audit.client;

import java.io.Serializable;

/**
 * Identifies the results of an audit entry search.
 */
public class AuditToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	public AuditToken(final String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public int hashCode() {
		return identifier == null ? 0 : identifier.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AuditToken))
			return false;
		final AuditToken other = (AuditToken) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}
}

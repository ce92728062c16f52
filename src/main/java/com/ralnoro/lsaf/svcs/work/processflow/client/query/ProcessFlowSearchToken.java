/*
 * Wraps one identifier string, with equality, hash and text form all taken from it.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client.query;

import java.io.Serializable;

/**
 * Identifies the cached results of a process flow search.
 */
public class ProcessFlowSearchToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	public ProcessFlowSearchToken(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProcessFlowSearchToken)) {
			return false;
		}
		// A null identifier equals only another null identifier.
		return java.util.Objects.equals(identifier, ((ProcessFlowSearchToken) obj).identifier);
	}

	@Override
	public int hashCode() {
		// Null hashes to 0, matching equals.
		return identifier == null ? 0 : identifier.hashCode();
	}

	@Override
	public String toString() {
		// Returns null when the identifier is null.
		return identifier;
	}
}

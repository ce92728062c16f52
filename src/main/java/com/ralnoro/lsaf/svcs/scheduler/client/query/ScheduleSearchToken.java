/*
 * Wraps the identifier of a search result set. The constructor sets it and no setter exists.
 * Equality, hash code and toString all depend on that identifier alone, so two tokens built from
 * the same string can stand in for each other as map keys.
 */
package com.ralnoro.lsaf.svcs.scheduler.client.query;

import java.io.Serializable;

/**
 * Identifies the results of a schedule search.
 */
public class ScheduleSearchToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	public ScheduleSearchToken(final String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public int hashCode() {
		// A null identifier hashes to 0, and equals treats two null identifiers as equal, so the
		// two stay consistent.
		return identifier == null ? 0 : identifier.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// instanceof is false for null, so null returns false here. A subclass instance with the
		// same identifier counts as equal.
		if (!(obj instanceof ScheduleSearchToken))
			return false;
		final ScheduleSearchToken other = (ScheduleSearchToken) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}

	@Override
	public String toString() {
		return "ScheduleSearchToken [identifier=" + identifier + "]";
	}
}

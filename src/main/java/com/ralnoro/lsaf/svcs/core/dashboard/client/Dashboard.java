/*
 * Serializable dashboard of a user: an identifier, a name and an ordered list of tile identifiers.
 * Equality and hashing use only the identifier, so two dashboards with the same identifier but
 * different names or tiles are equal.
 */
package com.ralnoro.lsaf.svcs.core.dashboard.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dashboard of a user: a named, ordered list of tiles.
 */
public class Dashboard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String name;

	/**
	 * Starts as an empty ArrayList, and the getter returns this list itself, so edits made through
	 * it change this dashboard's tiles and their order.
	 */
	private List<String> tileIds = new ArrayList<String>();

	public Dashboard() {
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public List<String> getTileIds() {
		return tileIds;
	}

	public void setTileIds(final List<String> tileIds) {
		this.tileIds = tileIds;
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing only the identifier; a null identifier hashes to 31.
		return 31 + ((identifier == null) ? 0 : identifier.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// Compares exact classes, so an instance of a subclass never equals a Dashboard.
		if (obj == null || getClass() != obj.getClass())
			return false;
		final Dashboard other = (Dashboard) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}
}

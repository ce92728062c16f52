/*
 * Serializable description of a tile that dashboards list by identifier. It holds a name, a
 * description and a type of GENERAL or ADMINISTRATIVE, and equality and hashing use only the
 * identifier.
 */
package com.ralnoro.lsaf.svcs.core.dashboard.client;

import java.io.Serializable;

/**
 * A tile that can be put on a dashboard.
 */
public class DashboardTile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String name;

	private String description;

	/**
	 * Stays null until set; no default type is assigned.
	 */
	private Type type;

	/**
	 * Kind of tile: for every user, or for administrators only.
	 */
	public enum Type {
		GENERAL, ADMINISTRATIVE
	}

	public DashboardTile() {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public Type getType() {
		return type;
	}

	public void setType(final Type type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: two tiles with identifier "x" both hash to 31 + "x".hashCode(),
		// whatever their names or types.
		return 31 + ((identifier == null) ? 0 : identifier.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// The getClass comparison keeps equals symmetric between this class and any subclass.
		if (obj == null || getClass() != obj.getClass())
			return false;
		final DashboardTile other = (DashboardTile) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}
}

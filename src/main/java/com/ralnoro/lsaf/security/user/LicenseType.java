/*
 * An immutable license type whose identity is its id alone. equals and hashCode ignore the name
 * and description.
 */
package com.ralnoro.lsaf.security.user;

import java.io.Serializable;
import java.util.Objects;

/**
 * A license type that user accounts can be given.
 */
public class LicenseType implements Serializable {

	private static final long serialVersionUID = 3753553528939665754L;

	private final String id;
	private final String name;
	private final String description;

	public LicenseType(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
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

	@Override
	public int hashCode() {
		// Hashes only the id, matching equals. For example, ids "A" and "A" with names "X" and "Y"
		// collapse to one HashSet entry.
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The exact class check means an instance of a subclass with the same id is never equal to
		// a LicenseType.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		LicenseType other = (LicenseType) obj;
		// Objects.equals treats two null ids as equal.
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		return "LicenseType [id=" + id + ", name=" + name + ", description=" + description + "]";
	}
}

/*
 * Immutable value object for the type, name and version of a base standard. Two instances are
 * equal only when all three fields match.
 */
package com.ralnoro.lsaf.clinical.standards;

import java.io.Serializable;
import java.util.Objects;

/**
 * Type, name and version of the base standard that a standard is built on.
 */
public class BaseStandardTypeInfo implements Serializable {

	private static final long serialVersionUID = -3332338619967894486L;

	private final String type;
	private final String name;
	private final String version;

	public BaseStandardTypeInfo(String type, String name, String version) {
		this.type = type;
		this.name = name;
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Objects.hash combines the same three fields that equals compares and accepts nulls, so equal
	 * instances always share a hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(type, name, version);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing getClass rejects subclasses as well as null.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		BaseStandardTypeInfo other = (BaseStandardTypeInfo) obj;
		// Objects.equals treats a pair of nulls as equal, so two instances with all fields null
		// are equal.
		return Objects.equals(type, other.type)
				&& Objects.equals(name, other.name)
				&& Objects.equals(version, other.version);
	}

	@Override
	public String toString() {
		return "BaseStandardTypeInfo [type=" + type + ", name=" + name + ", version=" + version + "]";
	}
}

/*
 * Immutable descriptor of a model with its id, name and standard type. Equality and hashing use
 * only the id, so the name and type do not affect comparisons.
 */
package com.ralnoro.lsaf.clinical.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifier, name and standard type of a clinical data model.
 */
public class ModelDescriptor implements Serializable {

	private static final long serialVersionUID = -414655808489845855L;

	private final String id;
	private final String name;
	private final String standardType;

	public ModelDescriptor(String id, String name, String standardType) {
		this.id = id;
		this.name = name;
		this.standardType = standardType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStandardType() {
		return standardType;
	}

	/**
	 * Hashing only the id keeps hashCode consistent with equals. Two descriptors with the same id
	 * but different names count as one entry in a HashSet.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The exact class must match, so a subclass instance is never equal to a ModelDescriptor.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ModelDescriptor other = (ModelDescriptor) obj;
		// Objects.equals treats two null ids as equal.
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		return "ModelDescriptor [id=" + id + ", name=" + name + ", standardType=" + standardType + "]";
	}
}

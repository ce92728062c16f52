package com.ralnoro.lsaf.core;

import java.util.Objects;

/**
 * Base of the API objects that carry a type identifier and an identifier.
 */
public abstract class AbstractIdentifiable implements Identifiable {

	private static final long serialVersionUID = 395159400117752272L;

	private final String typeId;
	private final String id;

	/**
	 * Creates a new instance of AbstractIdentifiable.
	 *
	 * @param typeId the object's type identifier.
	 * @param id the object's identifier.
	 */
	public AbstractIdentifiable(String typeId, String id) {
		this.typeId = typeId;
		this.id = id;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTypeId() {
		return this.typeId;
	}

	/**
	 * Built from the type identifier and the identifier only.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.id == null ? 0 : this.id.hashCode());
		result = prime * result + (this.typeId == null ? 0 : this.typeId.hashCode());
		return result;
	}

	/**
	 * Objects of the same class with equal type identifiers and identifiers are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AbstractIdentifiable other = (AbstractIdentifiable) obj;
		return Objects.equals(this.id, other.id) && Objects.equals(this.typeId, other.typeId);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [typeId=" + this.typeId + ", id=" + this.id + "]";
	}
}

/*
 * Holds the type id and id of an identifiable object in two mutable fields, and serves the
 * server-side names (identifier, object type) from the same fields. Equality and hash code use
 * only these two fields, so subclasses are identified by type and id unless they override them.
 */
package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;

/**
 * Implement {@link Identifiable} as a convenience for subclasses: a type id and an id.
 */
public abstract class AbstractIdentifiable implements Identifiable {

	private static final long serialVersionUID = 1L;

	private String typeId;

	private String id;

	public AbstractIdentifiable() {
	}

	public AbstractIdentifiable(String typeId) {
		this.typeId = typeId;
	}

	public AbstractIdentifiable(String typeId, String id) {
		this.typeId = typeId;
		this.id = id;
	}

	/**
	 * Copy constructor
	 */
	public AbstractIdentifiable(AbstractIdentifiable abstractIdentifiable) {
		// Reads through the getters, so a subclass that overrides them decides what the copy
		// receives.
		this(abstractIdentifiable.getTypeId(), abstractIdentifiable.getId());
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public String getIdentifier() {
		return getId();
	}

	/**
	 * Same as {@link #setId(String)}.
	 */
	public void setIdentifier(String identifier) {
		setId(identifier);
	}

	@Override
	public String getObjectType() {
		return getTypeId();
	}

	@Override
	public int hashCode() {
		// Both fields feed the hash, matching equals; with both null the result is 31 * (31 * 1 +
		// 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((typeId == null) ? 0 : typeId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Uses getClass rather than instanceof, so two different subclasses with the same type id
		// and id are never equal.
		if (obj == null || getClass() != obj.getClass())
			return false;
		AbstractIdentifiable other = (AbstractIdentifiable) obj;
		return EqualsUtils.equals(id, other.id) && EqualsUtils.equals(typeId, other.typeId);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [typeId=" + typeId + ", id=" + id + "]";
	}
}

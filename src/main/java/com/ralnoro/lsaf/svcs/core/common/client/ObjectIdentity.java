/*
 * Stores an object type and an identifier as plain values, so the identity of any Identifiable can
 * be held apart from the object itself. Each value is served under both names: getId returns the
 * identifier and getTypeId returns the object type. Equality and hash code use both fields.
 */
package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;

/**
 * The identity of an object: its object type and its identifier.
 */
public class ObjectIdentity implements Identifiable {

	private static final long serialVersionUID = 1L;

	private String objectType;

	private String identifier;

	public ObjectIdentity() {
	}

	/**
	 * Identity of the given object.
	 */
	public ObjectIdentity(Identifiable identifiable) {
		// Reads the server-side names, so it takes whatever the given object's getObjectType and
		// getIdentifier return.
		this(identifiable.getObjectType(), identifiable.getIdentifier());
	}

	public ObjectIdentity(String objectType, String identifier) {
		this.objectType = objectType;
		this.identifier = identifier;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	@Override
	public String getId() {
		return identifier;
	}

	@Override
	public String getTypeId() {
		return objectType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		result = prime * result + ((objectType == null) ? 0 : objectType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The exact class check means an AbstractIdentifiable with the same type and id is never
		// equal to this identity.
		if (obj == null || getClass() != obj.getClass())
			return false;
		ObjectIdentity other = (ObjectIdentity) obj;
		return EqualsUtils.equals(identifier, other.identifier) && EqualsUtils.equals(objectType, other.objectType);
	}

	@Override
	public String toString() {
		return "ObjectIdentity [objectType=" + objectType + ", identifier=" + identifier + "]";
	}
}

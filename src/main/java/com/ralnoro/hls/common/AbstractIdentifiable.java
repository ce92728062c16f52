/*
 * Stores the object type and identifier behind Identifiable and lets subclasses fill them through
 * setters after a no-argument construction, as the descriptors do. equals compares runtime classes
 * exactly, so an ObjectIdentity never equals a descriptor that holds the same type and identifier.
 */
package com.ralnoro.hls.common;

/**
 * Holds the object type and identifier of an identifiable object. Two instances are equal when
 * both their object types and identifiers are equal.
 */
public abstract class AbstractIdentifiable implements Identifiable {

	private static final long serialVersionUID = 1L;

	private String objectType;
	private String identifier;

	protected AbstractIdentifiable() {
	}

	protected AbstractIdentifiable(String objectType, String identifier) {
		this.objectType = objectType;
		this.identifier = identifier;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Both fields feed hashCode, so changing one after the instance is stored in a hash set or
	 * used as a map key leaves it unreachable there.
	 */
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
		if (obj == null || getClass() != obj.getClass())
			return false;
		AbstractIdentifiable other = (AbstractIdentifiable) obj;
		if (identifier == null ? other.identifier != null : !identifier.equals(other.identifier))
			return false;
		return objectType == null ? other.objectType == null : objectType.equals(other.objectType);
	}
}

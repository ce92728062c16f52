package com.ralnoro.hls.common;

/**
 * Names an object by its object type and identifier, without holding the object itself.
 */
public class ObjectIdentity extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	public ObjectIdentity(String objectType, String identifier) {
		super(objectType, identifier);
	}

	@Override
	public String toString() {
		return "ObjectIdentity [objectType=" + getObjectType() + ", identifier=" + getIdentifier() + "]";
	}
}

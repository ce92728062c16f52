package com.ralnoro.lsaf.core;

/**
 * Identity (type identifier and identifier) of an object, such as the owner of an ACL or the context of a group.
 */
public class ObjectIdentity extends AbstractIdentifiable {

	private static final long serialVersionUID = 4146350918102007360L;

	/**
	 * Creates the identity of an object.
	 *
	 * @param typeId the object's type identifier.
	 * @param id the object's identifier.
	 */
	public ObjectIdentity(String typeId, String id) {
		super(typeId, id);
	}
}

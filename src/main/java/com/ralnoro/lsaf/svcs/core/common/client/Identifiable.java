package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;

/**
 * Indicates that an implementing object has a unique id and type.
 */
public interface Identifiable extends Serializable {

	/**
	 * @return The unique id of the object
	 */
	public String getId();

	/**
	 * @return The type of the object
	 */
	public String getTypeId();

	/**
	 * @return The unique id of the object, by the name the server code reads it
	 */
	public default String getIdentifier() {
		return getId();
	}

	/**
	 * @return The type of the object, by the name the server code reads it
	 */
	public default String getObjectType() {
		return getTypeId();
	}

	/**
	 * Set the unique id of the object, for the objects whose id can be set.
	 * 
	 * @throws UnsupportedOperationException if the id of the object cannot be set
	 */
	public default void setIdentifier(String identifier) {
		throw new UnsupportedOperationException("The identifier of " + getClass().getName() + " cannot be set");
	}
}

package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

/**
 * Clinical standards should implement this interface if they require comparison with other
 * versions of the same standard.
 * 
 * @param <I>
 *            the identifiable class
 * @param <T>
 *            the diff class
 */
public interface StandardComparator<I extends Identifiable, T> {

	/** @return the name of this object */
	public String getName();
	
	/**
	 * 
	 * @param other the object to compare
	 * @return the difference between two objects
	 */
	T getDiff(I other);
	
}

package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

/**
 * T1 is the type compared against. T2 is the diff type that getDiff returns.
 */
public interface StandardComparator<T1 extends Identifiable,T2> {
	/**
	 * Get the name of the Comparable object
	 * @return the name
	 */
	String getName();
	/**
	 * Compares a Comparable object with another Comparable 
	 * @param other - the object to compare it to
	 * @return T2
	 */
	T2 getDiff(T1 other);
}

package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * An object that has a lead: the user who leads it.
 */
public interface Leadable {

	/**
	 * @return the user id of the lead
	 */
	public String getLead();
}

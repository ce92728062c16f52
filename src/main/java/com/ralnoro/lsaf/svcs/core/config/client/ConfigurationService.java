package com.ralnoro.lsaf.svcs.core.config.client;

import java.util.Date;

/**
 * Dates from this service come from the server, not from the caller's local clock.
 */
public interface ConfigurationService {

	/**
	 * Retrieve configuration
	 */
	public Configuration getConfiguration();

	/**
	 * Retrieves the current server date.
	 */
	public Date getCurrentServerDate();
	

	/**
	 * @return the application: its information and settings
	 */
	public Application getApplication();
}

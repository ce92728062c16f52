package com.ralnoro.lsaf.svcs.core.dao.server;

import java.util.Properties;

/**
 * Prepare the supplied database connection metadata
 *
 */
public interface DatabaseConnectionMetadataPreparer {

	/**
	 * Prepare the supplied database connection metadata. This method is used to
	 * allow different JDBC drivers to publish common metadata values in
	 * different ways.
	 * 
	 * @param clientId
	 *            The client ID that initiated the activity (e.g. the current
	 *            user's ID)
	 * @param executionId
	 *            An execution ID for the activity (e.g. the Server ID)
	 * @param moduleId
	 *            Service name
	 * @param actionId
	 *            Method name
	 * 
	 */
	Properties prepare(String clientId, String executionId, String moduleId, String actionId);
}

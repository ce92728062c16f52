package com.ralnoro.lsaf.svcs.execution.dataview.server;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;

/**
 * The interface which defines methods internal to the server.
 */
public interface ServerSasDataViewerService {

	/**
	 * Handles the release of an execution session.
	 * 
	 * @param session is the released session.
	 */
	public void handleSessionRelease(Session session);
}

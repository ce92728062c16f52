package com.ralnoro.lsaf.svcs.core.status.client;

/**
 * Returns a comprehensive status for a requested service.
 */
public interface StatusService {

	/**
	 * Returns a comprehensive status for a requested service.
	 * 
	 * @param request
	 * @return the status response
	 */
	public StatusResponse getStatus(StatusRequest request);
}

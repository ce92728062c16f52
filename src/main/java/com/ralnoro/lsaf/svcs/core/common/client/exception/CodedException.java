package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * An exception with an error code.
 */
public interface CodedException {

	/**
	 * Get the error code
	 * @return the error code
	 */
	public String getErrorCode();

}

package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This exception indicates a failure in ProcessFlow manifest creation
 * <p/>
 *
 */
public class ProcessFlowManifestCreateException extends AbstractCheckedException {

	/**
	 * Fixed value; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * @param message The message string
	 * @param cause The root cause, or null
	 */
	public ProcessFlowManifestCreateException(String message, Throwable cause) {
		super(message, cause);
	}

	
	/**
	 * @param message The message string
	 */
	public ProcessFlowManifestCreateException(String message) {
		super(message);
	}

}

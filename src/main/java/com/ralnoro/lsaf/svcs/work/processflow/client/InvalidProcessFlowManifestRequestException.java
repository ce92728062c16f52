/*
 * Checked exception for a rejected process flow manifest request; both constructors only forward
 * to AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class InvalidProcessFlowManifestRequestException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;
	
	
	public InvalidProcessFlowManifestRequestException(String message) {
		super(message);
	}


	/**
	 * Keeps the underlying failure in the exception chain.
	 */
	public InvalidProcessFlowManifestRequestException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
	
}

/*
 * Serves as the common checked base for impact analysis exceptions, passing a message and an
 * optional cause straight to AbstractCheckedException; being abstract, it is created only through
 * subclasses.
 */
package com.ralnoro.lsaf.svcs.impact.analysis.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Common exception for impact analysis service.
 */
public abstract class ImpactException extends AbstractCheckedException{

	private static final long serialVersionUID = 1L;

	public ImpactException(String message){
		super(message);
	}
	public ImpactException(String message, Throwable cause){
		super(message, cause);
	}
}

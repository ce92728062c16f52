/*
 * Abstract checked base for section errors; it only passes a message on to
 * AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public abstract class SectionException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public SectionException(String message) {
		super(message);
	}

}

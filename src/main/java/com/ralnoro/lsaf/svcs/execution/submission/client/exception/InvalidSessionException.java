/*
 * Exception raised with an offending session id, which the constructor hands unchanged to the
 * AbstractRuntimeException superclass.
 */
package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

public class InvalidSessionException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidSessionException(String sessionId) {
		super(sessionId);
	}
}

package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Checked exception for issues related to SubmissionResults. This exception is the parent class to all other exceptions related to results.
 */
public class SubmissionResultsException extends AbstractCodedCheckedException {
	/**
	 * Kept fixed so instances serialized earlier still deserialize; changing it makes them fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All four arguments pass unchanged to the coded base class; subclasses reuse this same
	 * signature.
	 */
	public SubmissionResultsException(String errorCode, String message, String localizedMessage, Throwable cause) {
		super(errorCode, message, localizedMessage, cause);
	}
}

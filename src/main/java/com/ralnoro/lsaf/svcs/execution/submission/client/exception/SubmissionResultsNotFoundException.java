package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

/**
 * Checked exception for when requested submission results don't exist.
 */
public class SubmissionResultsNotFoundException extends SubmissionResultsException {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds no fields, so catching this type is the only way to separate the not-found case.
	 */
	public SubmissionResultsNotFoundException(String errorCode, String message, String localizedMessage, Throwable cause) {
		super(errorCode, message, localizedMessage, cause);
	}
}

/*
 * Signals that a requested version of a job is missing, as a JobNotFoundException subtype.
 */
package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Version of job could not be found.
 *
 */
public class JobVersionNotFoundException extends JobNotFoundException  {

	private static final long serialVersionUID = 1L;

	public JobVersionNotFoundException(String jobUri, String errorCode, String description,
			String localizedErrorDescription) {
		// The job URI is passed to the parent along with the error details.
		super(jobUri,errorCode,description,localizedErrorDescription);
	}

}

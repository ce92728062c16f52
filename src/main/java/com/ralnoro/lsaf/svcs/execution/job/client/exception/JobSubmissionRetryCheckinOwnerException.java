package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Exception occurred during re-attempting importing (checkin) of the job, when the user is not the job owner.
 *
 */
public class JobSubmissionRetryCheckinOwnerException  extends JobSubmissionRetryCheckinException  {

	/**
	 * Fixed at 1L to keep serialized forms compatible. As a subclass of
	 * JobSubmissionRetryCheckinException, a catch clause for it must precede one for the parent,
	 * or Java rejects it as unreachable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor for exception with reference to original exception.
	 * @param errorCode Error code.
	 * @param description Error description.
	 * @param localizedErrorDescription Localized error description.
	 * @param e Original exception.
	 */
	public JobSubmissionRetryCheckinOwnerException(String errorCode, String description,
			String localizedErrorDescription, Throwable e) {
		// Arguments go unchanged to the parent constructor, including the original exception.
		super(errorCode,description,localizedErrorDescription, e);
	}

	/**
	 * Constructor for exception without reference to original exception.
	 * @param errorCode Error code.
	 * @param description Error description.
	 * @param localizedErrorDescription Localized error description.
	 */
	public JobSubmissionRetryCheckinOwnerException(String errorCode, String description,
			String localizedErrorDescription) {
		super(errorCode,description,localizedErrorDescription);
	}

}

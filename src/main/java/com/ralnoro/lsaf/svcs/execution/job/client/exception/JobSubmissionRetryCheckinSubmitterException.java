package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Exception occurred during re-attempting importing (checkin) of the job, when the user is not the corresponding submitter.
 *
 */
public class JobSubmissionRetryCheckinSubmitterException  extends JobSubmissionRetryCheckinException  {

	/**
	 * Fixed at 1L to keep serialized forms compatible. Handlers that catch
	 * JobSubmissionRetryCheckinException also receive this type, so catch it first where the
	 * submitter case needs its own handling.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor for exception with reference to original exception.
	 * @param errorCode Error code.
	 * @param description Error description.
	 * @param localizedErrorDescription Localized error description.
	 * @param e Original exception.
	 */
	public JobSubmissionRetryCheckinSubmitterException(String errorCode, String description,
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
	public JobSubmissionRetryCheckinSubmitterException(String errorCode, String description,
			String localizedErrorDescription) {
		super(errorCode,description,localizedErrorDescription);
	}

}

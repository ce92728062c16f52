package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Exception occurred during re-attempting importing (checkin) of the job.
 *
 */
public class JobSubmissionRetryCheckinException  extends JobSubmissionException  {

	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize.
	 * The owner and submitter exceptions extend this class, so one catch of it receives both.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor for exception with reference to original exception.
	 * @param errorCode Error code.
	 * @param description Error description.
	 * @param localizedErrorDescription Localized error description.
	 * @param e Original exception.
	 */
	public JobSubmissionRetryCheckinException(String errorCode, String description,
			String localizedErrorDescription, Throwable e) {
		// All four arguments pass unchanged to JobSubmissionException.
		super(errorCode,description,localizedErrorDescription, e);
	}

	/**
	 * Constructor for exception without reference to original exception.
	 * @param errorCode Error code.
	 * @param description Error description.
	 * @param localizedErrorDescription Localized error description.
	 */
	public JobSubmissionRetryCheckinException(String errorCode, String description,
			String localizedErrorDescription) {
		super(errorCode,description,localizedErrorDescription);
	}

}

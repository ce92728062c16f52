package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Like the not-found case, it has no constructor that takes a cause.
 */
public class JobSubmissionRetryCheckinException extends JobSubmissionException {
    private static final long serialVersionUID = 1L;

    /**
     * @param errorCode Full SVCS message code.
     * @param message Fully localized exception message.
     * @param localizedMessage Locally specified error message.
     */
    public JobSubmissionRetryCheckinException( String errorCode, String message, String localizedMessage ) {
        super( errorCode, message, localizedMessage );
    }
}

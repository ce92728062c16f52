package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * It has only the three-argument form, so it cannot carry a cause.
 */
public class JobSubmissionNotFoundException extends JobSubmissionException {
    private static final long serialVersionUID = 1L;

    /**
     * For a missing submission reported without an error code.
     */
    public JobSubmissionNotFoundException( String message ) {
        super( null, message, message );
    }

    /**
     * @param errorCode Full SVCS message code.
     * @param message Fully localized exception message.
     * @param localizedMessage Locally specified error message.
     */
    public JobSubmissionNotFoundException( String errorCode, String message, String localizedMessage ) {
        super( errorCode, message, localizedMessage );
    }
}

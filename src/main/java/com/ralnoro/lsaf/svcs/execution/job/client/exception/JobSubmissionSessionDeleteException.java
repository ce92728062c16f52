package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Of the submission exceptions, only this subclass has a constructor that takes a cause.
 */
public class JobSubmissionSessionDeleteException extends JobSubmissionException {
    private static final long serialVersionUID = 1L;

    /**
     * @param errorCode Full SVCS message code.
     * @param message Fully localized exception message.
     * @param localizedMessage Locally specified error message.
     */
    public JobSubmissionSessionDeleteException( String errorCode, String message, String localizedMessage ) {
        super( errorCode, message, localizedMessage );
    }

    /**
     * @param errorCode Full SVCS message code.
     * @param message Fully localized exception message.
     * @param localizedMessage Locally specified error message.
     * @param rootThrowable
     */
    public JobSubmissionSessionDeleteException(
        String errorCode,
        String message,
        String localizedMessage,
        Throwable rootThrowable )
    {
        // The root throwable from the failed delete is kept as the cause.
        super( errorCode, message, localizedMessage, rootThrowable );
    }
}

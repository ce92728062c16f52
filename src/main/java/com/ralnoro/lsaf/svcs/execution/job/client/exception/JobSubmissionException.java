package com.ralnoro.lsaf.svcs.execution.job.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Unlike JobException, submission exceptions carry no job URI. Only the error code and messages
 * identify the failure.
 */
public abstract class JobSubmissionException extends AbstractCodedCheckedException {
    private static final long serialVersionUID = 1L;

    /**
     * @param errorCode Full SVCS message code.
     * @param message Fully localized exception message.
     * @param localizedMessage Locally specified error message.
     */
    public JobSubmissionException( String errorCode, String message, String localizedMessage ) {
        super( errorCode, message, localizedMessage );
    }

    /**
     * @param errorCode Full SVCS message code.
     * @param message Fully localized exception message.
     * @param localizedMessage Locally specified error message.
     * @param rootThrowable Original throwable provide context details.
     */
    public JobSubmissionException( String errorCode, String message, String localizedMessage, Throwable rootThrowable ) {
        // The root throwable is passed upward so its details stay attached to this exception.
        super( errorCode, message, localizedMessage, rootThrowable );
    }
}

package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * A coded exception that is the base for exceptions related to Submissions.
 * Use {@link #getLocalizedMessage()} for the localized user-friendly message,
 * and {@link #getErrorCode()} to get the error code.
 */
public abstract class SubmissionException extends AbstractCodedCheckedException {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * errorCode identifies the failure for code, message is for logs, and localizedMessage is shown
   * to users.
   */
  public SubmissionException(String errorCode, String message, String localizedMessage) {
    super(errorCode, message, localizedMessage);
  }
  
  /**
   * Same three values, plus the underlying cause.
   */
  public SubmissionException(String errorCode, String message, String localizedMessage,
                             Throwable cause) {
    super(errorCode, message, localizedMessage, cause);
  }
}

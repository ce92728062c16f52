package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedRuntimeException;

/**
 * A coded runtime exception for Submissions
 * Use {@link #getLocalizedMessage()} for the localized user-friendly message,
 * and {@link #getErrorCode()} to get the error code.
 */
public abstract class SubmissionRuntimeException extends AbstractCodedRuntimeException {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Runtime counterpart of SubmissionException, carrying the same code and both messages.
   */
  public SubmissionRuntimeException(String errorCode, String message, String localizedMessage) {
    super(errorCode, message, localizedMessage);
  }
  
  /**
   * Variant that keeps the underlying cause.
   */
  public SubmissionRuntimeException(String errorCode, String message, String localizedMessage,
                                    Throwable cause) {
    super(errorCode, message, localizedMessage, cause);
  }
}

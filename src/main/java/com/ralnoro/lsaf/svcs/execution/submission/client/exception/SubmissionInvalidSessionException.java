package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

/**
 * A runtime exception that indicates an invalid SAS session.
 * Use {@link #getLocalizedMessage()} for the localized user-friendly message,
 * and {@link #getErrorCode()} to get the error code.
 */
public class SubmissionInvalidSessionException extends SubmissionRuntimeException {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Extends the runtime base, so callers are not forced to catch or declare it.
   */
  public SubmissionInvalidSessionException(String errorCode, String message,
                                           String localizedMessage) {
    super(errorCode, message, localizedMessage);
  }
  
}

package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

/**
 * A runtime exception that indicates that an operation was attempted on a Submission
 * that was in an invalid state. For example, some methods only make sense when the
 * Submission is running, however the Submission has already terminated.
 * Use {@link #getLocalizedMessage()} for the localized user-friendly message,
 * and {@link #getErrorCode()} to get the error code.
 */
public class SubmissionInvalidStateException extends SubmissionRuntimeException {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Extends the runtime base, so an operation on a terminated Submission can fail without a
   * checked signature.
   */
  public SubmissionInvalidStateException(String errorCode, String message,
                                         String localizedMessage) {
    super(errorCode, message, localizedMessage);
  }
  
}

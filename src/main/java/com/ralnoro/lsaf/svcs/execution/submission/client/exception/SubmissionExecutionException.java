package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

/**
 * An exception that is thrown when a Submission fails to execute.
 * Use {@link #getLocalizedMessage()} for the localized user-friendly message,
 * and {@link #getErrorCode()} to get the error code.
 */
public class SubmissionExecutionException extends SubmissionException {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * For failures with no lower-level exception behind them.
   */
  public SubmissionExecutionException(String errorCode, String message, String localizedMessage) {
    super(errorCode, message, localizedMessage);
  }
  
  /**
   * Use this form when wrapping a lower-level failure so that its stack trace is kept.
   */
  public SubmissionExecutionException(String errorCode, String message, String localizedMessage,
                                      Throwable cause) {
    super(errorCode, message, localizedMessage, cause);
  }
}

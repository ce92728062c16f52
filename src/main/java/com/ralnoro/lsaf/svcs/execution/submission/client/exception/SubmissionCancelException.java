package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

/**
 * An exception representing an error while trying to cancel a running Submission.
 * Use {@link #getLocalizedMessage()} for the localized user-friendly message,
 * and {@link #getErrorCode()} to get the error code.
 */
public class SubmissionCancelException extends SubmissionException {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * The only constructor is the coded one, so a cancel failure carries no wrapped cause.
   */
  public SubmissionCancelException(String errorCode, String message, String localizedMessage) {
    super(errorCode, message, localizedMessage);
  }
}

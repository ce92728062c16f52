package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

/**
 * An exception that is thrown when a Submission cannot be found
 * Use {@link #getLocalizedMessage()} for the localized user-friendly message,
 * and {@link #getErrorCode()} to get the error code.
 */
public class SubmissionNotFoundException extends SubmissionException {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Kept apart from the message so callers can read the missing id without parsing text.
   */
  private final String id;
  
  /**
   * For a missing submission reported without an error code.
   */
  public SubmissionNotFoundException(String id, String message) {
    this(id, null, message, message);
  }
  
  public SubmissionNotFoundException(String id, String errorCode, String message,
                                     String localizedMessage) {
    super(errorCode, message, localizedMessage);
    // Stored as given. A null id is not rejected here.
    this.id = id;
  }
  
  /**
   * Return the ID that was not found
   */
  public String getId() {
    return id;
  }
  
}

package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * A system exception that can be thrown during Submission execution.
 */
public class SystemSubmissionException extends AbstractCheckedException {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Plain message and cause, with no error code, unlike the coded Submission exceptions.
   */
  public SystemSubmissionException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public SystemSubmissionException(String message) {
    super(message);
  }
}

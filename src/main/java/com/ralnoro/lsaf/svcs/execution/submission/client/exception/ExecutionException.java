/*
 * The checked exception declared by cancelSubmission and by the Session-based submitCodeString and
 * submitWorkspaceFile methods of SubmissionService.
 */
package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * An exception for wrapping other exceptions
 */
public class ExecutionException extends AbstractCheckedException {
  
  private static final long serialVersionUID = 1L;
  
  public ExecutionException(String message) {
    super(message);
  }
  
  public ExecutionException(String message, Throwable cause) {
    super(message, cause);
  }
}

package com.ralnoro.lsaf.svcs.execution.submission.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when a valid SAS session cannot be obtained.
 */
public class InvalidSasSessionException extends AbstractRuntimeException {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Unchecked, so callers need not declare it. Takes a message only.
   */
  public InvalidSasSessionException(String message) {
    super(message);
  }
}

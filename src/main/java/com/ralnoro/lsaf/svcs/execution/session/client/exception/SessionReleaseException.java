/*
 * A SessionException subtype that hands its message, and optionally a cause, unchanged to the
 * superclass constructor.
 */
package com.ralnoro.lsaf.svcs.execution.session.client.exception;

public class SessionReleaseException extends SessionException {
  
  private static final long serialVersionUID = 1L;
  
  public SessionReleaseException(String message) {
    super(message);
  }
  
  public SessionReleaseException(String message, Throwable cause) {
    super(message, cause);
  }
}

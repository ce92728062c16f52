/*
 * The exception SessionSearchService.search declares; both constructors pass their arguments
 * straight to SessionException.
 */
package com.ralnoro.lsaf.svcs.execution.session.client.exception;

public class SessionSearchException extends SessionException {

  private static final long serialVersionUID = 1L;

  public SessionSearchException(String message) {
    super(message);
  }

  public SessionSearchException(String message, Throwable cause) {
    super(message, cause);
  }
}

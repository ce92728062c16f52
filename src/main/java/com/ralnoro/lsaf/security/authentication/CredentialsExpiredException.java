package com.ralnoro.lsaf.security.authentication;

/**
 * Thrown when trying to authenticate with user credentials that have expired.
 */
public class CredentialsExpiredException extends CredentialsException {
  private static final long serialVersionUID = 5271422077956160192L;
  
  /**
   * A CredentialsException, so AccountException handlers do not catch it.
   */
  public CredentialsExpiredException(String message) {
    super(message);
  }
}

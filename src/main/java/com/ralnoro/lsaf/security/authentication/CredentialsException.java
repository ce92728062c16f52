package com.ralnoro.lsaf.security.authentication;

/**
 * Thrown when there is a problem with the credentials that are provided for authentication
 */
public abstract class CredentialsException extends AuthenticationException {
  private static final long serialVersionUID = 6632105780824492208L;
  
  /**
   * Abstract base grouping the credential failures apart from the account-state failures.
   */
  public CredentialsException(String message) {
    super(message);
  }
}

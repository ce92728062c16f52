package com.ralnoro.lsaf.security.authentication;

/**
 * Thrown when trying to authenticate with incorrect credentials.
 */
public class CredentialsIncorrectException extends CredentialsException {
  private static final long serialVersionUID = -1516173045779341505L;
  
  /**
   * Sibling of expired credentials; both are caught through CredentialsException but not
   * AccountException.
   */
  public CredentialsIncorrectException(String message) {
    super(message);
  }
}

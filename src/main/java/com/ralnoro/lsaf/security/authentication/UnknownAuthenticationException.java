package com.ralnoro.lsaf.security.authentication;

/**
 * A problem has occurred that does not have a specific exception
 */
public class UnknownAuthenticationException extends AuthenticationException {
  private static final long serialVersionUID = 4693507731981643160L;
  
  /**
   * For authentication failures that fit neither the account subclasses nor the credential
   * subclasses.
   */
  public UnknownAuthenticationException(String message) {
    super(message);
  }
}

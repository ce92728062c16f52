package com.ralnoro.lsaf.security.authentication;

/**
 * Thrown when trying to authenticate a user whose account is not valid for authentication
 */
public abstract class AccountException extends AuthenticationException {
  private static final long serialVersionUID = -8156405216891638306L;
  
  /**
   * Abstract base, so catching it covers every account-state rejection together.
   */
  public AccountException(String message) {
    super(message);
  }
}

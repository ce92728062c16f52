package com.ralnoro.lsaf.security.authentication;

/**
 * Thrown when trying to authenticate a locked user account
 */
public class AccountLockedException extends AccountException {
  private static final long serialVersionUID = 3511040057941597391L;
  
  /**
   * Caught by AccountException handlers along with the other account-state failures.
   */
  public AccountLockedException(String message) {
    super(message);
  }
}

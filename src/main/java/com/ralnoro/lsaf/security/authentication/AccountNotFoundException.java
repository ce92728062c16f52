package com.ralnoro.lsaf.security.authentication;

/**
 * Thrown when trying to authenticate a non-existing user.
 */
public class AccountNotFoundException extends AccountException {
  private static final long serialVersionUID = 9026101907718368151L;
  
  /**
   * An AccountException subclass, unlike the credential failures, so it is handled separately.
   */
  public AccountNotFoundException(String message) {
    super(message);
  }
}

package com.ralnoro.lsaf.security.authentication;

/**
 * Thrown when trying to authenticate an expired user account.
 * 
 */
public class AccountExpiredException extends AccountException {
  private static final long serialVersionUID = -8179351391851061617L;
  
  /**
   * An AccountException, so account-state handlers also receive this one.
   */
  public AccountExpiredException(String message) {
    super(message);
  }
}

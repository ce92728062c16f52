package com.ralnoro.lsaf.security.authentication;

/**
 * Thrown when trying to authenticate a deactivated account.
 */
public class AccountDeactivatedException extends AccountException {
  /**
   * A fixed serial version keeps the serialized form stable across builds.
   */
  private static final long serialVersionUID = -3637568459683527777L;
  
  public AccountDeactivatedException(String message) {
    super(message);
  }
}

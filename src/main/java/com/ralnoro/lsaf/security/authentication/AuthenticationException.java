package com.ralnoro.lsaf.security.authentication;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * An error has occurred while authenticating a user.
 * 
 */
public abstract class AuthenticationException extends AbstractCheckedException {
  private static final long serialVersionUID = -408668651286885300L;
  
  /**
   * Common root of the account, credential and unknown failures declared by authenticate.
   */
  public AuthenticationException(String message) {
    super(message);
  }
}

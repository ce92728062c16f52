package com.ralnoro.lsaf.security.group;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Base representation for all group related errors.
 * 
 */
public abstract class GroupException extends AbstractCheckedException {
  private static final long serialVersionUID = 6994722193317589056L;
  
  /**
   * Abstract base, so catching it covers group errors such as not-found and invalid members.
   */
  public GroupException(String message) {
    super(message);
  }
}

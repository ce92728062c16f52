package com.ralnoro.lsaf.security.group;

/**
 * Thrown when trying to perform a group action on a non-existing group.
 */
public class GroupNotFoundException extends GroupException {
  private static final long serialVersionUID = -7325233209537965987L;
  
  /**
   * A GroupException, so handlers that catch GroupException also receive this one.
   */
  public GroupNotFoundException(String message) {
    super(message);
  }
}

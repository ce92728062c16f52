package com.ralnoro.lsaf.security.group;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * Thrown when trying to perform a group action on a non-existing domain.
 */
public class GroupContextNotFoundException extends AbstractRuntimeException {
  private static final long serialVersionUID = 7697269432966501638L;
  
  /**
   * Creates a new GroupContextNotFoundException.
   * 
   * @param message
   *          the exception message.
   */
  public GroupContextNotFoundException(String message) {
    // Not a GroupException subclass, so handlers that catch GroupException do not receive this.
    super(message);
  }
}

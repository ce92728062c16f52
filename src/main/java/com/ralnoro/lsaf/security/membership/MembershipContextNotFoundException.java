package com.ralnoro.lsaf.security.membership;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * Thrown when trying to perform a membership action on a non-existing context.
 */
public class MembershipContextNotFoundException extends AbstractRuntimeException {
  private static final long serialVersionUID = -4770415850104942874L;

  /**
   * Not a MembershipException subclass, so handlers that catch MembershipException miss it.
   */
  public MembershipContextNotFoundException(String message) {
    super(message);
  }
}

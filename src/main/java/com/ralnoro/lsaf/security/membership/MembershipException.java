/*
 * Abstract checked base for membership errors, letting callers catch invalid, existing or missing
 * member failures with one handler.
 */
package com.ralnoro.lsaf.security.membership;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Base representation for all membership related errors.
 * 
 */
public abstract class MembershipException extends AbstractCheckedException {
  private static final long serialVersionUID = -7902472688876406785L;
  
  public MembershipException(String message) {
    super(message);
  }
}

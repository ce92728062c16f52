/*
 * Checked group error that pairs its message with the set of principals rejected as invalid
 * members, so callers can report which ones failed.
 */
package com.ralnoro.lsaf.security.group;

import com.ralnoro.lsaf.security.principal.Principal;

import java.util.Set;

/**
 * Thrown when a group contains invalid members.
 */
public class InvalidGroupMemberException extends GroupException {
  private static final long serialVersionUID = 665598441876964592L;
  
  private final Set<Principal> invalidMembers;
  
  /**
   * The set reference is stored as given, with no copy or null check.
   */
  public InvalidGroupMemberException(Set<Principal> invalidMembers, String message) {
    super(message);
    this.invalidMembers = invalidMembers;
  }
  
  public Set<Principal> getInvalidMembers() {
    return invalidMembers;
  }
}

/*
 * Checked membership error for removing principals that are not members; the offending principals
 * are kept as a set for the caller.
 */
package com.ralnoro.lsaf.security.membership;

import com.ralnoro.lsaf.security.principal.Principal;

import java.util.Set;

/**
 * Thrown when trying to remove non-existing members from the membership
 */
public class MemberNotFoundException extends MembershipException {
  private static final long serialVersionUID = 7008198538928398135L;
  
  private final Set<Principal> nonMembers;
  
  public MemberNotFoundException(Set<Principal> nonMembers, String message) {
    super(message);
    this.nonMembers = nonMembers;
  }
  
  /**
   * Returns the same set instance given to the constructor, or null if null was passed.
   */
  public Set<Principal> getNonMembers() {
    return nonMembers;
  }
}

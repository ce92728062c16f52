/*
 * Checked membership error raised when additions clash with current members; it carries the set of
 * principals that were already present.
 */
package com.ralnoro.lsaf.security.membership;

import com.ralnoro.lsaf.security.principal.Principal;

import java.util.Set;

/**
 * Thrown when trying to add an existing member to the membership
 */
public class MemberExistsException extends MembershipException {
  private static final long serialVersionUID = -4353081261610415860L;
  
  private final Set<Principal> existingMembers;
  
  /**
   * No check is made here, so an empty or null set is stored unchanged.
   */
  public MemberExistsException(Set<Principal> existingMembers, String message) {
    super(message);
    this.existingMembers = existingMembers;
  }
  
  public Set<Principal> getExistingMembers() {
    return existingMembers;
  }
}

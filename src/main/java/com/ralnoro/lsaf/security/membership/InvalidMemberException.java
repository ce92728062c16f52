/*
 * Membership counterpart of the group error: a checked exception whose message travels with the
 * set of principals rejected as invalid.
 */
package com.ralnoro.lsaf.security.membership;

import com.ralnoro.lsaf.security.principal.Principal;

import java.util.Set;

/**
 * Thrown when a membership operation involves invalid members.
 */
public class InvalidMemberException extends MembershipException {
  private static final long serialVersionUID = 5852557422032311951L;
  
  private final Set<Principal> invalidMembers;
  
  /**
   * The set is kept by reference, so later changes by the caller show through the getter.
   */
  public InvalidMemberException(Set<Principal> invalidMembers, String message) {
    super(message);
    this.invalidMembers = invalidMembers;
  }
  
  public Set<Principal> getInvalidMembers() {
    return invalidMembers;
  }
}

/*
 * Carries principals back to the macro as SasPrincipal objects. They are either converted from a
 * set of API principals or set directly as a list, and are then read by index through per-field
 * getters.
 */
package com.ralnoro.lsaf.macro.security;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.security.principal.Principal;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Result object that can return SasPrincipals.
 */
public class SasPrincipalsResult extends Result {

  private List<SasPrincipal> principals = new ArrayList<>();

  public void setPrincipals(Set<? extends Principal> principals) {
    this.principals = toSasPrincipals(principals);
  }

  public void setPrincipals(List<SasPrincipal> principals) {
    this.principals = principals;
  }

  public List<SasPrincipal> getPrincipals() {
    return this.principals;
  }

  public int getSize() {
    return this.principals.size();
  }

  /**
   * The double index is truncated by the cast, so 2.9 reads element 2. An index outside 0 to size
   * minus 1 throws IndexOutOfBoundsException.
   */
  public SasPrincipal getPrincipal(double index) {
    return this.principals.get((int) index);
  }

  public String getType(double index) {
    return getPrincipal(index).getType();
  }

  public String getName(double index) {
    return getPrincipal(index).getName();
  }

  public String getDescription(double index) {
    return getPrincipal(index).getDescription();
  }

  public String getContextPath(double index) {
    return getPrincipal(index).getGroupContext();
  }

  /**
   * Matching is exact and case-sensitive: a stored USER entry does not match the type "user". A
   * null type or name returns false without scanning the list.
   */
  public boolean contains(String principalType, String principalName) {
    if (principalType != null && principalName != null) {
      for (SasPrincipal p : this.principals) {
        if (p.getType().equals(principalType) && p.getName().equals(principalName)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Converts a set (of any kind) of principals into list of sas principals.
   *
   * @param ps The set of principals
   * @return List of sas principals
   */
  public static List<SasPrincipal> toSasPrincipals(Set<? extends Principal> ps) {
    // The list follows the set's iteration order. Each element goes through the SasPrincipal
    // conversion constructor, so it must be a user or group descriptor.
    List<SasPrincipal> sasPrincipals = new ArrayList<>(ps.size());
    SasPrincipal sp = null;

    for (Principal p : ps) {
      sp = new SasPrincipal(p);
      sasPrincipals.add(sp);
    }

    return sasPrincipals;
  }
}

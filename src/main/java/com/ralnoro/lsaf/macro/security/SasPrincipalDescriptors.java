/*
 * Holds the principal descriptors passed in from the macro, which
 * PrincipalUtils.convertSasPrincipalsToApiPrincipals walks to resolve each entry.
 */
package com.ralnoro.lsaf.macro.security;

import com.ralnoro.lsaf.macro.common.SasDataList;

import java.util.ArrayList;
import java.util.List;

public class SasPrincipalDescriptors implements SasDataList {

  /** Private because implementation (list here) is hidden. */
  private List<SasPrincipalDescriptor> principals = new ArrayList<>();

  /**
   * Stores the given list itself rather than a copy, so later addValue or clearList calls change
   * the caller's list.
   */
  public void setValues(List<SasPrincipalDescriptor> principals) {
    this.principals = principals;
  }

  @Override
  public List<SasPrincipalDescriptor> getList() {

    return principals;
  }

  @Override
  public int getSize() {
    return this.principals.size();
  }

  public void addValue(String type, String name, String grpCntx) {
    this.principals.add(new SasPrincipalDescriptor(type, name, grpCntx));
  }

  public void clearList() {
    this.principals.clear();
  }
}

/*
 * Holds a principal's type, name and group context as plain strings received from the macro,
 * before they are resolved to an API principal. PrincipalUtils validation rewrites the type to
 * USER or GROUP through setType.
 */
package com.ralnoro.lsaf.macro.security;

/** Simple objects to hold parameters received from the macro. */
public class SasPrincipalDescriptor {

  private String type;
  private String name;
  private String groupContext;

  /**
   * Leaves all three fields null. SasPrincipal's conversion constructor relies on this and then
   * fills them through the setters.
   */
  public SasPrincipalDescriptor() {}

  public SasPrincipalDescriptor(String type, String name, String grpCntx) {
    this.type = type;
    this.name = name;
    this.groupContext = grpCntx;
  }

  public String getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public String getGroupContext() {
    return groupContext;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setGroupContext(String grpContext) {
    this.groupContext = grpContext;
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer("SasPrincipalDescriptor [");
    buf.append("Type: " + this.getType());
    buf.append(", Name: " + this.getName());
    buf.append(", GrpCntx: " + this.getGroupContext());

    buf.append("]");
    return buf.toString();
  }
}

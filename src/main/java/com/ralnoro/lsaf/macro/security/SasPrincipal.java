/*
 * Represents a user or group as the macro reports it: the type, name and group context of the
 * parent descriptor, plus a description. The first constructor takes all four values directly. The
 * second converts an API principal, taking the name and description through SasUtils.toSasString.
 */
package com.ralnoro.lsaf.macro.security;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;
import com.ralnoro.lsaf.security.group.GroupDescriptor;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.user.UserDescriptor;

public class SasPrincipal extends SasPrincipalDescriptor {

  private String description;

  public SasPrincipal(String type, String name, String grpCntx, String description) {
    super(type, name, grpCntx);
    this.description = description;
  }

  /**
   * A UserDescriptor becomes USER, with its user ID as name and an empty group context. Any other
   * principal must be a GroupDescriptor, or the cast throws ClassCastException.
   */
  public SasPrincipal(Principal p) {
    if (p instanceof UserDescriptor) {
      UserDescriptor ud = (UserDescriptor) p;
      this.setType("USER");
      this.setName(SasUtils.toSasString(ud.getUserId()));
      this.setGroupContext("");
      this.description = SasUtils.toSasString(ud.getDisplayName());
    } else {
      // Anything that is not a user is treated as a group
      GroupDescriptor gd = (GroupDescriptor) p;
      this.setType("GROUP");
      this.setName(SasUtils.toSasString(gd.getName()));
      // For a group, the context is stored as a repository path, converted from the group's item
      // identity.
      this.setGroupContext(RepositoryUtils.getPathFromItemIdentity(gd.getContext()));
      this.description = SasUtils.toSasString(gd.getDescription());
    }
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    // Same layout as the parent's toString, with the description appended.
    StringBuffer buf = new StringBuffer("SasPrincipal [");
    buf.append("Type: " + this.getType());
    buf.append(", Name: " + this.getName());
    buf.append(", GrpCntx: " + this.getGroupContext());
    buf.append(", Description: " + this.getDescription());

    buf.append("]");
    return buf.toString();
  }
}

/*
 * Declares one state-management privilege to the privilege framework. getPrivileges returns it
 * localized through the common message bundle for the requested locale, and
 * registerPrivilegeMappings ties that same privilege to three object types through the supplied
 * callback.
 */
package com.ralnoro.lsaf.svcs.core.common.impl;

import com.ralnoro.lsaf.svcs.core.common.client.StatePrivileges;
import com.ralnoro.lsaf.svcs.core.common.server.CommonMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

public class StatePrivilegeRegistrar implements PrivilegeRegistrar {
  @Override
  public Set<Privilege> getPrivileges(Locale locale) {
    return PrivilegeUtils.generateLocalizedPrivileges(CommonMessages.getAccessor(), locale, StatePrivileges.PRIVILEGE_MANAGE_STATE);
  }

  @Override
  public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
    // All three calls pass the same privilege, so holding it applies to organizations, projects
    // and analyses alike.
    callback.registerPrivilege("sas:organization", StatePrivileges.PRIVILEGE_MANAGE_STATE);
    callback.registerPrivilege("sas:project", StatePrivileges.PRIVILEGE_MANAGE_STATE);
    callback.registerPrivilege("sas:analysis", StatePrivileges.PRIVILEGE_MANAGE_STATE);
  }
}

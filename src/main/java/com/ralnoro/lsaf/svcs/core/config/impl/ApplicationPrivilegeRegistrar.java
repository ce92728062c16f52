/*
 * Declares three application privileges, with names and descriptions localized through the
 * messages bundle of ConfigurationMessages. registerPrivilegeMappings assigns each of these three
 * privileges to the "sas:tenant" key through the callback, one call per privilege. The two methods
 * list the same three constants, so a privilege added to one must be added to the other to be both
 * described and mapped.
 */
package com.ralnoro.lsaf.svcs.core.config.impl;

import com.ralnoro.lsaf.svcs.core.config.client.ApplicationPrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

public class ApplicationPrivilegeRegistrar implements PrivilegeRegistrar
{
  public Set<Privilege> getPrivileges(Locale locale)
  {
    return PrivilegeUtils.generateLocalizedPrivileges(ConfigurationMessages.getAccessor(), locale,
        ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD, ApplicationPrivileges.PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY,
        ApplicationPrivileges.PRIVILEGE_ALLOW_VISUAL_ANALYTICS);
  }

  public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback)
  {
    callback.registerPrivilege("sas:tenant", ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
    callback.registerPrivilege("sas:tenant", ApplicationPrivileges.PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY);
    callback.registerPrivilege("sas:tenant", ApplicationPrivileges.PRIVILEGE_ALLOW_VISUAL_ANALYTICS);
  }
}

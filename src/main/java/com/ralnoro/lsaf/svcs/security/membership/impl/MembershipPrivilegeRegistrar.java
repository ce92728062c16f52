/*
 * Declares the manage-membership privilege, with its text localised through the membership
 * messages. It is mapped to the organization, project and analysis object types, so the privilege
 * can be granted on those three types only.
 */
package com.ralnoro.lsaf.svcs.security.membership.impl;

import com.ralnoro.lsaf.svcs.security.membership.client.MembershipPrivileges;
import com.ralnoro.lsaf.svcs.security.membership.server.MembershipMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * Privilege Registrar for membership
 *
 */
public class MembershipPrivilegeRegistrar implements PrivilegeRegistrar
{

   @Override
   public Set<Privilege> getPrivileges(Locale locale)
   {
      // Only the manage-membership privilege is produced for the requested locale.
      return PrivilegeUtils.generateLocalizedPrivileges(MembershipMessages.getAccessor(), locale,
            MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP);
   }

   @Override
   public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback)
   {
      // The same privilege is registered once per object type; tenants are not among them.
      callback.registerPrivilege("sas:organization", MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP);
      callback.registerPrivilege("sas:project", MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP);
      callback.registerPrivilege("sas:analysis", MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP);
   }
}

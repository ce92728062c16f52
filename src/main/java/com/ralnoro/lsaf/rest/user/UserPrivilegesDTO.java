package com.ralnoro.lsaf.rest.user;

import java.util.Collection;

/**
 * Data object of the privileges available in the tenant and whether a user holds each.
 */
public class UserPrivilegesDTO
{
   private String userId;
   private String identifier;
   private Collection<UserPrivilegeDTO> privileges;

   public String getUserId()
   {
      return userId;
   }

   public void setUserId(String userId)
   {
      this.userId = userId;
   }

   public String getIdentifier()
   {
      return identifier;
   }

   public void setIdentifier(String identifier)
   {
      this.identifier = identifier;
   }

   public Collection<UserPrivilegeDTO> getPrivileges()
   {
      return privileges;
   }

   public void setPrivileges(Collection<UserPrivilegeDTO> privileges)
   {
      this.privileges = privileges;
   }
}

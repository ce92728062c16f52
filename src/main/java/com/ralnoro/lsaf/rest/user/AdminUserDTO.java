package com.ralnoro.lsaf.rest.user;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

/**
 * Data object of one user in the list of administration mode users: a user, and whether the user holds the
 * administration mode authorization.
 */
public class AdminUserDTO extends UserDTO
{
   /**
    * Converts the UserDescriptor object to an AdminUserDTO object.
    * 
    * @param u
    *           the user descriptor to be converted
    * @return this DTO object
    */
   @Override
   public AdminUserDTO toUserDTO(UserDescriptor u)
   {
      super.toUserDTO(u);
      return this;
   }
}

package com.ralnoro.lsaf.rest.user;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Data object of a list of users.
 */
public class UsersDTO
{
   private Collection<UserDTO> users = new ArrayList<UserDTO>();

   public Collection<UserDTO> getUsers()
   {
      return users;
   }

   public void addUserDTO(UserDTO user)
   {
      this.users.add(user);
   }
}

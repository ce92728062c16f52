package com.ralnoro.lsaf.rest.user;

/**
 * Data object of the state of a user account: whether it is locked.
 */
public class UserStateDTO
{
   private boolean locked;

   public boolean getLocked()
   {
      return locked;
   }

   public void setLocked(boolean locked)
   {
      this.locked = locked;
   }
}

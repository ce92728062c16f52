/*
 * Plain mutable data object: every field starts null or false and changes only through its setter.
 */
package com.ralnoro.lsaf.rest.user;

/**
 * Data object of one privilege and whether a user holds it.
 */
public class UserPrivilegeDTO
{
   private String identifier;
   private String name;
   private String description;
   /**
    * Primitive, so a privilege the caller never marks reads as not granted.
    */
   private boolean granted;

   public String getIdentifier()
   {
      return identifier;
   }

   public void setIdentifier(String identifier)
   {
      this.identifier = identifier;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public boolean getGranted()
   {
      return granted;
   }

   public void setGranted(boolean granted)
   {
      this.granted = granted;
   }
}

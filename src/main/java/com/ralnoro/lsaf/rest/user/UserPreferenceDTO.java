package com.ralnoro.lsaf.rest.user;

/**
 * Data object of one user preference: its key and value.
 */
public class UserPreferenceDTO
{
   private String key;
   private String value;

   public String getKey()
   {
      return key;
   }

   public void setKey(String key)
   {
      this.key = key;
   }

   public String getValue()
   {
      return value;
   }

   public void setValue(String value)
   {
      this.value = value;
   }
}

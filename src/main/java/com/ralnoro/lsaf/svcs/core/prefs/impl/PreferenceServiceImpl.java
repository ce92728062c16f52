/*
 * Stores per-user key/value preferences through the preference DAO, with every call confined to
 * the GENERAL category. That keeps it apart from the entries the recent-item and shortcut services
 * keep in the same DAO. Each operation comes in two forms: one for the user in the server security
 * context, and one taking an explicit user id, which the first form delegates to. Writes check
 * that the user exists and that key and value pass validation before reaching the DAO, while
 * removals and queries only assert non-blank arguments. The internal delete is the one DAO call
 * here that passes no category.
 */
package com.ralnoro.lsaf.svcs.core.prefs.impl;

import com.ralnoro.lsaf.svcs.core.prefs.client.PreferenceService;
import com.ralnoro.lsaf.svcs.core.prefs.impl.dao.PreferenceDao;
import com.ralnoro.lsaf.svcs.core.prefs.server.InternalPreferenceService;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the preference service.
 */
public class PreferenceServiceImpl implements PreferenceService, InternalPreferenceService
{
   /**
    * Every read and write of this service is scoped to this category, so a key stored under
    * another category is invisible here.
    */
   private static final String CATEGORY = "GENERAL";

   /**
    * Upper bound for key validation, also used by the shortcut service for shortcut names.
    */
   public static final int KEY_MAX = 256;

   /**
    * Upper bound for value validation, also used by the recent-item and shortcut services for
    * their URIs.
    */
   public static final int VALUE_MAX = 2000;

   private PreferenceDao preferenceDao;

   // need to validate server side that user exists
   private UserService userService;

   // ------------------------------------------------------
   // UTILITY METHODS
   // ------------------------------------------------------

   private void doValidateUserId(String userId)
   {
      // Only the set operations call this, so removals and queries for a user id that does not
      // exist go straight to the DAO.
      if (!userService.userExists(userId))
         throw new ValidationException("User does not exist with user id " + userId);
   }

   private void doValidateKey(String key)
   {
      // Keys are validated with bounds 1 and KEY_MAX, while values below use a lower bound of 0,
      // so an empty value can pass where an empty key cannot.
      ValidationUtils.validateString("preference key", key, 1, KEY_MAX, true);
   }

   private void doValidateValue(String value)
   {
      ValidationUtils.validateString("preference value", value, 0, VALUE_MAX, false);
   }

   // ------------------------------------------------------
   // PROPERTIES
   // ------------------------------------------------------

   /**
    * Sets the preference data access object to use.
    */
   @Required
   public void setPreferenceDao(PreferenceDao preferenceDao)
   {
      this.preferenceDao = preferenceDao;
   }

   @Required
   public void setUserService(UserService userService)
   {
      this.userService = userService;
   }

   // ------------------------------------------------------
   // SET OPERATIONS
   // ------------------------------------------------------

   @Transactional
   public void setPreference(String key, String value)
   {
      // The caller's id comes from the security context, and delegating gives both forms identical
      // checks.
      setPreferenceByUserId(ServerSecurityContext.getCurrentUserId(), key, value);
   }

   @Override
   @Transactional
   public void setPreferenceByUserId(String userId, String key, String value)
   {
      // A null or blank user id or key fails here with IllegalArgumentException before any lookup.
      // The value is not asserted and is left to doValidateValue.
      Assert.hasText(userId, "User id is required");
      Assert.hasText(key, "Preference key is required");

      // User existence is checked first, so an unknown user is reported even when the key or value
      // is also invalid.
      doValidateUserId(userId);
      doValidateKey(key);
      doValidateValue(value);

      preferenceDao.setPreference(userId, CATEGORY, key, value);
   }

   @Transactional
   public void setPreferences(Map<String, String> preferences)
   {
      setPreferencesByUserId(ServerSecurityContext.getCurrentUserId(), preferences);
   }

   @Override
   @Transactional
   public void setPreferencesByUserId(String userId, Map<String, String> preferences)
   {
      Assert.hasText(userId, "User id is required");
      // Assert.notEmpty rejects both a null and an empty map.
      Assert.notEmpty(preferences, "Preferences are required");

      doValidateUserId(userId);

      // Entries are validated and written one at a time, so an invalid entry stops the loop after
      // earlier ones were already passed to the DAO. For example, if key a comes before a key b
      // whose value is too long in the map's iteration order, a is written before the exception.
      for (Map.Entry<String, String> p : preferences.entrySet())
      {
         doValidateKey(p.getKey());
         doValidateValue(p.getValue());

         preferenceDao.setPreference(userId, CATEGORY, p.getKey(), p.getValue());
      }
   }

   // ------------------------------------------------------
   // REMOVE OPERATIONS
   // ------------------------------------------------------

   @Transactional
   public void removePreference(String key)
   {
      removePreferenceByUserId(ServerSecurityContext.getCurrentUserId(), key);
   }

   @Transactional
   public void removePreferenceByUserId(String userId, String key)
   {
      Assert.hasText(userId, "User id is required");
      Assert.hasText(key, "Preference key is required");

      // No user existence or key format check is made; the DAO is asked to delete whatever matches
      // user, category and key.
      preferenceDao.deletePreference(userId, CATEGORY, key);
   }

   @Transactional
   public void removePreferences(Set<String> keys)
   {
      removePreferencesByUserId(ServerSecurityContext.getCurrentUserId(), keys);
   }

   @Transactional
   public void removeAllPreferences()
   {
      // Like the other operations, this deletes only keys stored under this service's category.
      preferenceDao.deletePreferencesByCategory(ServerSecurityContext.getCurrentUserId(), CATEGORY);
   }

   @Transactional
   public void removePreferencesByUserId(String userId, Set<String> keys)
   {
      Assert.hasText(userId, "User id is required");
      // A null or empty key set fails the assert, and each key is then deleted by a separate DAO
      // call.
      Assert.notEmpty(keys, "Preference keys are required");

      for (String key : keys)
      {
         preferenceDao.deletePreference(userId, CATEGORY, key);
      }
   }

   // ------------------------------------------------------
   // QUERY OPERATIONS
   // ------------------------------------------------------

   @Transactional(readOnly = true)
   public boolean preferenceExists(String key)
   {
      return preferenceExistsByUserId(ServerSecurityContext.getCurrentUserId(), key);
   }

   @Transactional(readOnly = true)
   public boolean preferenceExistsByUserId(String userId, String key)
   {
      Assert.hasText(userId, "User id is required");
      Assert.hasText(key, "Preference key is required");

      // Only GENERAL is searched, so a key that exists under another category reports false.
      return preferenceDao.preferenceExists(userId, CATEGORY, key);
   }

   @Transactional(readOnly = true)
   public String getPreference(String key, String defaultValue)
   {
      return getPreferenceByUserId(ServerSecurityContext.getCurrentUserId(), key, defaultValue);
   }

   @Override
   @Transactional(readOnly = true)
   public String getPreferenceByUserId(String userId, String key, String defaultValue)
   {
      Assert.hasText(userId, "User id is required");
      Assert.hasText(key, "Preference key is required");

      String value = preferenceDao.findPreference(userId, CATEGORY, key);
      // A key with no stored value yields the default. For example, getPreferenceByUserId(u,
      // theme, light) returns light when the DAO finds nothing, and the stored value otherwise.
      return (value == null) ? defaultValue : value;
   }

   @Transactional(readOnly = true)
   public Map<String, String> getPreferences()
   {
      return getPreferencesByUserId(ServerSecurityContext.getCurrentUserId());
   }

   @Override
   @Transactional(readOnly = true)
   public Map<String, String> getPreferencesByUserId(String userId)
   {
      Assert.hasText(userId, "User id is required");
      // Returns the DAO's map as is, holding only GENERAL entries.
      return preferenceDao.findPreferences(userId, CATEGORY);
   }

   @Transactional(readOnly = true)
   public Map<String, String> getPreferencesByKeyPrefix(String keyPrefix)
   {
      return getPreferencesByUserIdAndKeyPrefix(ServerSecurityContext.getCurrentUserId(), keyPrefix);
   }

   @Transactional(readOnly = true)
   public Map<String, String> getPreferencesByUserIdAndKeyPrefix(String userId, String keyPrefix)
   {
      Assert.hasText(userId, "User id is required");
      // A blank prefix is rejected, so fetching every preference has to go through
      // getPreferencesByUserId instead.
      Assert.hasText(keyPrefix, "Preference key prefix is required");

      return preferenceDao.findPreferencesByKeyPrefix(userId, CATEGORY, keyPrefix);
   }

   @Transactional(readOnly = true)
   public Map<String, String> getPreferencesByKeys(Set<String> keys)
   {
      return getPreferencesByUserIdAndKeys(ServerSecurityContext.getCurrentUserId(), keys);
   }

   @Transactional(readOnly = true)
   public Map<String, String> getPreferencesByUserIdAndKeys(String userId, Set<String> keys)
   {
      Assert.hasText(userId, "User id is required");
      Assert.notEmpty(keys, "Preference keys are required");

      return preferenceDao.findPreferencesByKeys(userId, CATEGORY, keys);
   }

   // ------------------------------------------------------
   // INTERNAL METHODS
   // ------------------------------------------------------

   @Override
   @Transactional
   public void internalDeletePreferences(String userId)
   {
      Assert.hasText(userId, "User id is required");
      // Unlike removeAllPreferences, no category is passed here, and the user id is not checked
      // for existence.
      preferenceDao.deletePreferencesByUserid(userId);
   }
}

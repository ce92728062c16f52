/*
 * Manages the current user's named shortcuts as preference entries under the SHORTCUT category,
 * with the name as key and the URI as value. Names are either supplied by the caller or generated
 * as zero-padded positions. Both paths go through the same validation and duplicate check before a
 * single DAO write.
 */
package com.ralnoro.lsaf.svcs.core.prefs.impl;

import com.ralnoro.lsaf.svcs.core.prefs.client.ShortcutService;
import com.ralnoro.lsaf.svcs.core.prefs.client.exception.ShortcutExistsException;
import com.ralnoro.lsaf.svcs.core.prefs.impl.dao.PreferenceDao;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the shortcut service.
 */
public class ShortcutServiceImpl implements ShortcutService
{
   private static final String CATEGORY = "SHORTCUT";

   private PreferenceDao preferenceDao;

   // ------------------------------------------------------
   // UTILITY METHODS
   // ------------------------------------------------------

   private void doValidateName(String name)
   {
      ValidationUtils.validateString("shortcut name", name, 1, PreferenceServiceImpl.KEY_MAX, true);
   }

   private void doValidateUri(String uri)
   {
      ValidationUtils.validateString("shortcut URI", uri, 0, PreferenceServiceImpl.VALUE_MAX, false);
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

   // ------------------------------------------------------
   // SHORTCUT OPERATIONS
   // ------------------------------------------------------

   @Override
   @Transactional
   public String addShortcut(String uri) throws ShortcutExistsException
   {
      // The order key is the next free position after the current user's shortcuts, zero-padded so
      // that keys sort in the order the shortcuts were added.
      Map<String, String> shortcuts = getShortcuts();
      // For example, with shortcuts named 0000000000, 0000000001 and 0000000003, the search starts
      // at 3, finds 0000000003 taken and settles on 0000000004. Ten-digit padding keeps keys the
      // same length, so they sort numerically as strings.
      int position = shortcuts.size();
      String name = String.format("%010d", position);
      while (shortcuts.containsKey(name))
      {
         name = String.format("%010d", ++position);
      }
      // Delegating means the generated name is still validated and checked for existence.
      return addShortcut(name, uri);
   }

   @Override
   @Transactional
   public String addShortcut(String name, String uri) throws ShortcutExistsException
   {
      // A blank name or URI fails with IllegalArgumentException; length checks follow, using the
      // preference service's key and value bounds.
      Assert.hasText(name, "Shortcut name is required.");
      Assert.hasText(uri, "Shortcut URI is required.");

      doValidateName(name);
      doValidateUri(uri);

      // Make sure that a shortcut with the specified name doesn't already exist
      if (preferenceDao.preferenceExists(ServerSecurityContext.getCurrentUserId(), CATEGORY, name))
      {
         // An existing name is never overwritten; the caller gets ShortcutExistsException carrying
         // that name.
         throw new ShortcutExistsException(name, "Shortcut already exists with name " + name);
      }

      preferenceDao.setPreference(ServerSecurityContext.getCurrentUserId(), CATEGORY, name, uri);
      return name;
   }

   @Override
   @Transactional
   public boolean removeShortcut(String name)
   {
      Assert.hasText(name, "Shortcut name is required.");

      // Returns the DAO's boolean rather than throwing when the name is absent.
      return preferenceDao.deletePreference(ServerSecurityContext.getCurrentUserId(), CATEGORY, name);
   }

   @Transactional
   public void removeAllShortcuts()
   {
      preferenceDao.deletePreferencesByCategory(ServerSecurityContext.getCurrentUserId(), CATEGORY);
   }

   @Override
   @Transactional(readOnly = true)
   public Map<String, String> getShortcuts()
   {
      // The map is keyed by shortcut name, with the URI as each value.
      return preferenceDao.findPreferences(ServerSecurityContext.getCurrentUserId(), CATEGORY);
   }
}

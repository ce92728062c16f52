/*
 * Keeps each user's most recently used URIs as preference entries under the RECENTITEMS category,
 * keyed by the millisecond time of the add. Copying the stored entries into a TreeMap orders them
 * oldest first, because equal-length digit strings sort the same way as the numbers they hold.
 * Adding an item drops any earlier entry with the same URI, stores the new one, then trims the
 * oldest entries until at most maxListSize remain. Reads return the values newest first,
 * URI-encoded again.
 */
package com.ralnoro.lsaf.svcs.core.prefs.impl;

import com.ralnoro.lsaf.svcs.core.prefs.client.RecentItemService;
import com.ralnoro.lsaf.svcs.core.prefs.impl.dao.PreferenceDao;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the recent item service.
 */
public class RecentItemServiceImpl implements RecentItemService
{
   private static final String CATEGORY = "RECENTITEMS";

   private PreferenceDao preferenceDao;

   /**
    * Defaults to 20. Zero is allowed and makes every add leave the list empty, since the trim loop
    * deletes entries until none remain.
    */
   private int maxListSize = 20;

   // ------------------------------------------------------
   // UTILITY METHODS
   // ------------------------------------------------------

   private void doValidateUri(String uri)
   {
      ValidationUtils.validateString("recent item URI", uri, 0, PreferenceServiceImpl.VALUE_MAX, false);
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

   /**
    * Sets the maximum number of recent files to be tracked.
    */
   public void setMaxListSize(int maxListSize)
   {
      Assert.isTrue(maxListSize >= 0, "Recent items maximum list size must be greater than or equal to zero");
      this.maxListSize = maxListSize;
   }

   // ------------------------------------------------------
   // OPERATIONS
   // ------------------------------------------------------

   @Transactional
   public List<String> addRecentItem(String uri)
   {
      Assert.hasText(uri, "Recent file URI is required.");

      // Validation runs on the decoded form of the whole URI, before the id parameter is stripped
      // below.
      String u = UriUtils.decode(uri);
      doValidateUri(u);

      // Strip the id parameter and its value from uris that carry one
      {
         // The search runs on the raw argument, not the decoded u. For example, /f?x=1&id=7&y=2
         // becomes /f?x=1& plus y=2, giving /f?x=1&y=2. With no following ampersand, as in
         // /f?id=7, everything from id= on is dropped, leaving /f?. A match at index 0 is left
         // alone.
         int start = uri.indexOf("id=");
         if (start > 0)
         {
            u = uri.substring(0, start);
            int end = uri.indexOf("&", start);
            if (end > 0)
               u += uri.substring(end + 1);
            u = UriUtils.decode(u);
         }
      }

      TreeMap<String, String> map = new TreeMap<String, String>(
            preferenceDao.findPreferences(ServerSecurityContext.getCurrentUserId(), CATEGORY));

      // If the recent file already exists in the map then remove it
      if (!map.isEmpty() && map.values().remove(u))
      {
         preferenceDao.deletePreferenceByValue(ServerSecurityContext.getCurrentUserId(), CATEGORY, u);
      }

      // Add the incoming recent file to the map
      String key = Long.toString(System.currentTimeMillis());
      map.put(key, u);

      // The new entry is stored before trimming, so with a maxListSize of 0 it is deleted again
      // straight away.
      preferenceDao.setPreference(ServerSecurityContext.getCurrentUserId(), CATEGORY, key, u);
      // While the length of the map exceeds the maximum size, remove the oldest recent file
      while (map.size() > maxListSize)
      {
         // The smallest key is the oldest timestamp. With 20 stored items and the default limit,
         // adding a new URI gives 21 entries, and one pass removes the oldest.
         key = map.firstKey();
         map.remove(key);

         preferenceDao.deletePreference(ServerSecurityContext.getCurrentUserId(), CATEGORY, key);
      }

      // The result is read back from the store rather than built from the local map.
      return getRecentItems();
   }

   @Transactional
   public List<String> removeRecentItem(String uri)
   {
      Assert.hasText(uri, "Recent file URI is required.");

      String u = UriUtils.decode(uri);
      // Matches on the decoded URI as given; no id stripping is applied here, unlike
      // addRecentItem.
      preferenceDao.deletePreferenceByValue(ServerSecurityContext.getCurrentUserId(), CATEGORY, u);

      return getRecentItems();
   }

   @Transactional
   public void removeAllRecentItems()
   {
      preferenceDao.deletePreferencesByCategory(ServerSecurityContext.getCurrentUserId(), CATEGORY);
   }

   @Override
   @Transactional(readOnly = true)
   public List<String> getRecentItems()
   {
      TreeMap<String, String> map = new TreeMap<String, String>(
            preferenceDao.findPreferences(ServerSecurityContext.getCurrentUserId(), CATEGORY));
      List<String> list = new ArrayList<String>(map.values().size());

      // Newest first
      for (Map.Entry<String, String> e : map.descendingMap().entrySet())
      {
         // Values are stored decoded and are encoded again on the way out.
         list.add(UriUtils.encodeUri(e.getValue()));
      }

      return list;
   }

}

/*
 * Reacts to published events by wiping a deleted user's stored data. When the event is a
 * delete-post event, or a subclass of one, and its source is a user descriptor, it asks the
 * preference service and then the snippet service to delete everything held for that user id. Both
 * internal services are injected through required setters and must be set before events arrive.
 * Each deletion sits in its own try block, so an exception from the first is logged and the second
 * still runs, and neither is rethrown to the caller.
 */
package com.ralnoro.lsaf.svcs.core.prefs.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.prefs.server.InternalPreferenceService;
import com.ralnoro.lsaf.svcs.core.prefs.server.InternalSnippetService;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Handles events relating to removal of preferences and code snippets for the user.
 * 
 * Reacts to the user delete post event.
 */
public class PreferenceEventListener implements EventListener
{
   private static final Log LOG = LogFactory.getLog(PreferenceEventListener.class.getName());

   private InternalPreferenceService internalPreferenceService;

   private InternalSnippetService internalSnippetService;

   @Required
   public void setInternalPreferenceService(InternalPreferenceService internalPreferenceService)
   {
      this.internalPreferenceService = internalPreferenceService;
   }

   @Required
   public void setInternalSnippetService(InternalSnippetService internalSnippetService)
   {
      this.internalSnippetService = internalSnippetService;
   }

   /**
    * Any other event type, or a delete-post event whose source is not a user descriptor, is
    * ignored without logging.
    */
   @Override
   public void onEvent(Event<?> event)
   {
      // handle user delete post event to remove preferences and code snippets for user id
      if (DeletePostEvent.class.isAssignableFrom(event.getClass())
            && UserDescriptor.class.isAssignableFrom(event.getSource().getClass()))
      {
         UserDescriptor ud = (UserDescriptor) event.getSource();
         try
         {
            LOG.info("Handling user delete post event, removing preferences for " + ud.getUserId());
            internalPreferenceService.internalDeletePreferences(ud.getUserId());
         }
         catch (Exception e)
         {
            LOG.error("Error removing preferences for " + ud.getUserId(), e);
         }

         // This runs even when preference removal above failed, because that exception was caught
         // and logged.
         try
         {
            LOG.info("Handling user delete post event, removing code snippets for " + ud.getUserId());
            internalSnippetService.internalDeleteSnippets(ud.getUserId());
         }
         catch (Exception e)
         {
            LOG.error("Error removing code snippets for " + ud.getUserId(), e);
         }
      }

   }

}

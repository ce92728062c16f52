/*
 * Clears the image viewer cache when an authenticated application session is destroyed, passing
 * the session's identifier to the helper, which deletes every entry whose key starts with it. The
 * helper comes through the required setter and must be set before events arrive.
 */
package com.ralnoro.lsaf.svcs.content.web;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;

import org.springframework.beans.factory.annotation.Required;

public class ImageConversionHelperEventListener implements EventListener {
    private ImageConversionHelper imageConversionHelper;

    @Required
    public void setImageConversionHelper(ImageConversionHelper imageConversionHelper) {
        this.imageConversionHelper = imageConversionHelper;
    }

     @Override
     public void onEvent(Event<?> event) {
           // isAssignableFrom also accepts subclasses of the destroyed-session event; every other
           // event is ignored.
           if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass())) {
               ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDeleteEvent = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) event;
               ApplicationSession applicationSession = authSessionDeleteEvent.getSource();
               String sessionId = applicationSession.getIdentifier();

               imageConversionHelper.cleanUpSessionCache(sessionId);
           }
       }
}

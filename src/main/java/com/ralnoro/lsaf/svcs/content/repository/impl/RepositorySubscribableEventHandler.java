/*
 * Describes and publishes the lock, unlock and sign post events of repository files.
 * registerEventInfos turns the three event classes into localized descriptions through the
 * repository message bundle, and registerSubscribableEvents registers the same classes three
 * times, for the depot, the folder and the file. When a subscribed event fires,
 * handleSubscribableEvent copies the identity, type, path and depot uri of the event's source file
 * into the subscription info.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryMessages;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;

import java.util.Locale;
import java.util.Set;

/**
 * Publishes the lock, unlock and sign post events of repository files to the event system and makes them
 * subscribable on the file and, cascading, on its folders and the depot, as the job events are.
 */
public class RepositorySubscribableEventHandler implements EventRegistrar, SubscribableEventHandler
{
    @Override
    public Set<EventInfo> registerEventInfos(Locale locale)
    {
        // The same three event classes are registered for subscription below, so keeping the two
        // lists in step keeps the described events and the subscribable events matched.
        return EventUtils.generateLocalizedEventInfos(RepositoryMessages.getAccessor(), locale,
                RepositoryFileEvent.RepositoryFileLockPostEvent.class, RepositoryFileEvent.RepositoryFileUnlockPostEvent.class,
                RepositoryFileEvent.RepositoryFileSignPostEvent.class);
    }

    @Override
    public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback)
    {
        // Each call names sas:file as the source type, then the type that can be subscribed to;
        // the two CASCADE calls repeat that type as a further argument, which the LEAF call lacks.
        callback.registerSubscribableEvents("sas:file", "sas:depot", SubscribableEvent.SubscribableType.CASCADE, "sas:depot",
                RepositoryFileEvent.RepositoryFileLockPostEvent.class, RepositoryFileEvent.RepositoryFileUnlockPostEvent.class,
                RepositoryFileEvent.RepositoryFileSignPostEvent.class);
        callback.registerSubscribableEvents("sas:file", "sas:folder", SubscribableEvent.SubscribableType.CASCADE, "sas:folder",
                RepositoryFileEvent.RepositoryFileLockPostEvent.class, RepositoryFileEvent.RepositoryFileUnlockPostEvent.class,
                RepositoryFileEvent.RepositoryFileSignPostEvent.class);
        // LEAF covers subscriptions made on the file itself, next to the cascading ones on its
        // depot and folders above.
        callback.registerSubscribableEvents("sas:file", "sas:file", SubscribableEvent.SubscribableType.LEAF,
                RepositoryFileEvent.RepositoryFileLockPostEvent.class, RepositoryFileEvent.RepositoryFileUnlockPostEvent.class,
                RepositoryFileEvent.RepositoryFileSignPostEvent.class);
    }

    /**
     * The events carry no audit information: the subscription path is the path of the file they are fired for.
     */
    @Override
    public void handleSubscribableEvent(Event<?> event, SubscribableInfo si)
    {
        // The cast relies on the event source being a Referenceable; a source of any other type
        // throws ClassCastException before the info is touched.
        Referenceable file = (Referenceable) event.getSource();
        si.setIdentifier(file.getIdentifier());
        si.setObjectType(file.getObjectType());
        si.setPath(file.getPath());
        // The uri is built from the same path, identifier and object type set just above, so all
        // four values describe one file.
        si.setUri(URIUtility.depotURI(file.getPath(), file.getIdentifier(), file.getObjectType(), null, true));
    }
}

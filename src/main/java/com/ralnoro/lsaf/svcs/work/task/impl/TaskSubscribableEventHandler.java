/*
 * Publishes four task post-events (update, reassign, complete and start) both as localized event
 * descriptions and as subscribable events, and forwards each delivered event to shared
 * auditable-event handling. registerEventInfos and the four registerSubscribableEvents calls list
 * the same four classes, so adding or dropping a monitored event means changing every one of those
 * lists.
 */
package com.ralnoro.lsaf.svcs.work.task.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent;

import java.util.Locale;
import java.util.Set;

/**
 * This class listens for task events and then communicates the events to any subscribers. At this
 * time, the types of task events monitored are Update, Reassign, Start, and Complete.
 */
public class TaskSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler
{
    @Override
    public Set<EventInfo> registerEventInfos(Locale locale)
    {
        // Event names and descriptions are resolved through the task messages bundle for the
        // requested locale.
        return EventUtils.generateLocalizedEventInfos(TaskServiceMessages.getAccessor(), locale,
                TaskEvent.TaskUpdatePostEvent.class,
                TaskEvent.TaskReassignPostEvent.class,
                TaskEvent.TaskCompletePostEvent.class,
                TaskEvent.TaskStartPostEvent.class
        );
    }

    @Override
    public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback)
    {
        // The organization and project registrations use CASCADE, while the analysis and
        // processFlow ones below use NORMAL.
        callback.registerSubscribableEvents("sas:task", "sas:organization", SubscribableEvent.SubscribableType.CASCADE,
                "sas:processFlow", "sas:organization",
                TaskEvent.TaskUpdatePostEvent.class,
                TaskEvent.TaskReassignPostEvent.class,
                TaskEvent.TaskCompletePostEvent.class,
                TaskEvent.TaskStartPostEvent.class);
        callback.registerSubscribableEvents("sas:task", "sas:project", SubscribableEvent.SubscribableType.CASCADE,
                "sas:processFlow", "sas:project",
                TaskEvent.TaskUpdatePostEvent.class,
                TaskEvent.TaskReassignPostEvent.class,
                TaskEvent.TaskCompletePostEvent.class,
                TaskEvent.TaskStartPostEvent.class);
        callback.registerSubscribableEvents("sas:task", "sas:analysis", SubscribableEvent.SubscribableType.NORMAL,
                "sas:processFlow", "sas:analysis",
                TaskEvent.TaskUpdatePostEvent.class,
                TaskEvent.TaskReassignPostEvent.class,
                TaskEvent.TaskCompletePostEvent.class,
                TaskEvent.TaskStartPostEvent.class);
        // Unlike the three calls above, this one passes a single processFlow type after the
        // subscribable type instead of a pair, so it binds to a different overload of
        // registerSubscribableEvents.
        callback.registerSubscribableEvents("sas:task", "sas:processFlow", SubscribableEvent.SubscribableType.NORMAL,
                "sas:processFlow", TaskEvent.TaskUpdatePostEvent.class,
                TaskEvent.TaskReassignPostEvent.class,
                TaskEvent.TaskCompletePostEvent.class,
                TaskEvent.TaskStartPostEvent.class);
    }

    @Override
    public void handleSubscribableEvent(Event<?> event, SubscribableInfo si)
    {
        // No task-specific handling is done here; the event and subscription info go unchanged to
        // the shared utility.
        SubscribableEventUtils.handleAuditableSubscribableEvent(event, si);
    }
}

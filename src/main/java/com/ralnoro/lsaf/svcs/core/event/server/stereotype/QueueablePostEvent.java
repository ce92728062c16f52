package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

import com.ralnoro.lsaf.svcs.core.event.server.Event;

import java.util.Set;

/**
 * Marks a PostEvent as Queueable.
 * 
 */
public interface QueueablePostEvent extends PostEvent {

    /**
     * Adds the event to the queue.
     * 
     * @param eventQueue
     *            The set containing already queued events
     */
    void addToPostEventQueue(Set<Event<?>> eventQueue);
}

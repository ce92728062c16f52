package com.ralnoro.lsaf.svcs.core.event.server;

/**
 * Sends an event to listeners synchronously. Synchronous events will be fired as soon as they enter this event sender.
 * <p>
 * This interface is purely a stereotype for a synchronous {@link EventSender}.
 * <p>
 * For additional information on how to configure and use events, see {@link TransactionalEvent}.
 * 
 */
public interface SynchronousEventSender extends EventSender {

}

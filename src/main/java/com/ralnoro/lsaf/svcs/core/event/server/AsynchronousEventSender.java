package com.ralnoro.lsaf.svcs.core.event.server;

/**
 * Sends events asynchronously to the application registered listeners.
 * <p>
 * This interface is purely a stereotype for an asynchronous {@link EventSender}.
 * <p>
 * For additional information on how to configure and use events, see {@link TransactionalEvent}.
 * 
 */
public interface AsynchronousEventSender extends EventSender {}

/*
 * Lifecycle events that carry a server Context as their source, with one subclass for start and
 * one for stop; listeners tell them apart by type.
 */
package com.ralnoro.lsaf.svcs.core.context.server.event;

import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.event.server.Event;

/** Context lifecycle events.  */
public abstract class ContextEvent extends Event<Context> {

	private static final long serialVersionUID = 1L;

	public ContextEvent(Context source) {
		super(source);
	}
	
	/**
	 * The listener adapter sends this once startContext has returned.
	 */
	public static class ContextStartedEvent extends ContextEvent {
		private static final long serialVersionUID = 1L;
		
		public ContextStartedEvent(Context source) {
			super(source);
		}
	}
	
	public static class ContextStoppedEvent extends ContextEvent {
		private static final long serialVersionUID = 1L;
		
		public ContextStoppedEvent(Context source) {
			super(source);
		}
	}

}

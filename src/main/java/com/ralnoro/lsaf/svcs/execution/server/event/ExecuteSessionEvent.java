/*
 * Defines the session lifecycle event types, each with the execution session as its source and no
 * further state. The types differ only by class, so listeners tell them apart with class checks:
 * SessionEventListener reacts to the invalid event, and the cleanup event adds a getSession
 * accessor. These classes extend Event directly rather than ExecuteEvent, so a listener's
 * ExecuteEvent branch never catches them.
 */
package com.ralnoro.lsaf.svcs.execution.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;

/**
 * Session lifecycle events
 */
public abstract class ExecuteSessionEvent extends Event<Session> {

	private static final long serialVersionUID = -4891386752196361781L;

	/**
	 * The session becomes the event source, read back through getSource, and no subclass adds
	 * fields of its own.
	 */
	public ExecuteSessionEvent(final Session source) {
		super(source);
	}
	
	public static class ExecuteSessionStartEvent extends ExecuteSessionEvent {

		private static final long serialVersionUID = 8335413074446632550L;
		
		public ExecuteSessionStartEvent(final Session source) {
			super(source);
		}		
	}
	
	public static class ExecuteSessionReleaseEvent extends ExecuteSessionEvent {

		private static final long serialVersionUID = 5748788058359119300L;

		public ExecuteSessionReleaseEvent(final Session source) {
			super(source);
		}
	}
	
	public static class ExecuteSessionEndingEvent extends ExecuteSessionEvent {

		private static final long serialVersionUID = 5748788058359119300L;

		public ExecuteSessionEndingEvent(final Session source) {
			super(source);
		}
	}
	
	public static class ExecuteSessionEndEvent extends ExecuteSessionEvent {

		private static final long serialVersionUID = 5748788058359119300L;

		public ExecuteSessionEndEvent(final Session source) {
			super(source);
		}
	}
	
	/**
	 * Event to inform that a session is being released.
	 */
	public static class ExecuteSessionReleasingEvent extends ExecuteSessionEvent {

		private static final long serialVersionUID = 5748788058359119300L;

		public ExecuteSessionReleasingEvent(final Session source) {
			super(source);
		}
	}
	
	/**
	 * Event to inform that a session is no longer valid
	 */
	public static class ExecuteSessionInvalidEvent extends ExecuteSessionEvent {

		private static final long serialVersionUID = 5748788058359119300L;

		public ExecuteSessionInvalidEvent(final Session source) {
			super(source);
		}
	}
	
	public static class ExecuteSessionCleanupEvent extends ExecuteSessionEvent {

		private static final long serialVersionUID = 5748788058359119300L;

		public ExecuteSessionCleanupEvent(final Session source) {
			super(source);
		}
		
		/**
		 * Returns the same object as getSource, giving cleanup listeners the getSession name that
		 * ExecuteEvent also offers.
		 */
		public Session getSession() {
			return getSource();
		}
	}	
}

package com.ralnoro.lsaf.svcs.security.session.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;

/**
 * Base class for events concerning an {@link ApplicationSession}.
 * 
 */
public abstract class ApplicationSessionEvent extends Event<ApplicationSession> {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of {@link ApplicationSessionEvent}
	 * 
	 * @param source
	 *            the {@link ApplicationSession} which is the source of the
	 *            event
	 */
	public ApplicationSessionEvent(ApplicationSession source) {
		// The source is the session the event concerns.
		super(source);
	}

	/**
	 * Indicates that {@link ApplicationSession} was created
	 * 
	 */
	public static class ApplicationSessionCreatedEvent extends ApplicationSessionEvent
			implements CreateEvent {
		private static final long serialVersionUID = 1L;

		/**
		 * Creates a new instance of the {@link ApplicationSessionCreatedEvent}
		 * class.
		 * 
		 * @param source
		 *            the source of the event
		 */
		public ApplicationSessionCreatedEvent(ApplicationSession source) {
			// Created events do not override isExplicit, so their value comes from Event.
			super(source);
		}
	}

	/**
	 * Indicates that an <b>authenticated</b> {@link ApplicationSession} was
	 * created
	 * 
	 */
	public static class AuthenticatedApplicationSessionCreatedEvent
			extends ApplicationSessionEvent implements CreateEvent {
		/**
		 * Sent once per HTTP session by the persistence filter. The source holds the HTTP session
		 * ID and the creation date.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Creates a new instance of the
		 * {@link AuthenticatedApplicationSessionCreatedEvent} class.
		 * 
		 * @param source
		 *            the source of the event
		 */
		public AuthenticatedApplicationSessionCreatedEvent(ApplicationSession source) {
			super(source);
		}
	}

	/**
	 * Indicates that an <b>authenticated</b> {@link ApplicationSession} was
	 * destroyed
	 * 
	 */
	public static class AuthenticatedApplicationSessionDestroyedEvent
			extends ApplicationSessionEvent implements DeleteEvent {
		/**
		 * Sent by the listener adapter only when the destroyed session had an authentication. The
		 * source holds the session ID and the user name.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Creates a new instance of the
		 * {@link AuthenticatedApplicationSessionDestroyedEvent} class.
		 * 
		 * @param source
		 *            the source of the event
		 */
		public AuthenticatedApplicationSessionDestroyedEvent(ApplicationSession source) {
			super(source);
		}

		/**
		 * Indicates whether this event is explicit
		 * 
		 * @return <code>true</code> if the event is explicit
		 */
		@Override
		public boolean isExplicit() {
			// Always true, whether the session ended by logout or by timeout.
			return true;
		}
	}

	/**
	 * Indicates that a {@link ApplicationSession} was destroyed.
	 * 
	 */
	public static class ApplicationSessionDestroyedEvent extends ApplicationSessionEvent
			implements DeleteEvent {
		private static final long serialVersionUID = 1L;

		/**
		 * Creates a new instance of the
		 * {@link ApplicationSessionDestroyedEvent} class.
		 * 
		 * @param source
		 *            the source of the event
		 */
		public ApplicationSessionDestroyedEvent(ApplicationSession source) {
			super(source);
		}

		/**
		 * Indicates whether this event is explicit.
		 * 
		 * @return <code>true</code> if the event is explicit
		 */
		@Override
		public boolean isExplicit() {
			// Also always true; only the meaning differs from the authenticated variant, not this
			// flag.
			return true;
		}
	}

}

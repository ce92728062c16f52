/*
 * Defines the events raised around a submission's execution, each carrying the submission as its
 * source plus the session it runs in. Each nested submit event reads the session from the
 * submission itself, so SessionEventListener can route the event by session identifier without
 * inspecting the source.
 */
package com.ralnoro.lsaf.svcs.execution.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;

public abstract class ExecuteEvent<T> extends Event<T> {

	private static final long serialVersionUID = 2883838860920875522L;

	/**
	 * Null when built with the one-argument constructor, and SessionEventListener ignores such
	 * events.
	 */
	private final Session session;

	public ExecuteEvent(final T source) {
		super(source);
		this.session = null;
	}

	public ExecuteEvent(final T source, final Session session) {
		super(source);
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public static class SubmitStartEvent extends ExecuteEvent<Submission> {

		private static final long serialVersionUID = -866635198913504011L;

		public SubmitStartEvent(final Submission source) {
			// The source must not be null, since its session is read before the event is
			// constructed.
			super(source, source.getSession());
		}
	}

	public static class SubmitEndEvent extends ExecuteEvent<Submission> {

		private static final long serialVersionUID = 9121791590316305502L;

		public SubmitEndEvent(final Submission source) {
			super(source, source.getSession());
		}
	}
	
	public static class SubmitCompleteEvent extends ExecuteEvent<Submission> {

		private static final long serialVersionUID = 9121791590316305502L;

		public SubmitCompleteEvent(final Submission source) {
			super(source, source.getSession());
		}
	}
		
	public static class SubmitCanceledEvent extends ExecuteEvent<Submission> {

		private static final long serialVersionUID = 1020812299832799627L;

		public SubmitCanceledEvent(final Submission source) {
			super(source, source.getSession());
		}
	}	
}

package com.ralnoro.lsaf.svcs.execution.job.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;

/**
 * Job events
 * 
 *
 */
public abstract class JobEvent extends Event<Job> {

	/**
	 * Each event class declares its own serialVersionUID, so each type is versioned separately for
	 * serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param source
	 */
	public JobEvent(Job source) {
		// Every job event, pre or post, carries the Job as its source.
		super(source);
	}

	/**
	 * Job creation event
	 * 
	 *
	 */
	public static class JobCreateEvent extends JobEvent implements CreateEvent {

		/**
		 * This is the pre-phase of creation, tagged with the CreateEvent stereotype.
		 * JobCreatePostEvent is the post-phase partner.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor
		 * 
		 * @param source {@linkplain Job}
		 */
		public JobCreateEvent(Job source) {
			super(source);
		}
	}

	/**
	 * Job post creation event
	 * 
	 *
	 */
	public static class JobCreatePostEvent extends JobEvent implements CreatePostEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Constructor
		 * 
		 * @param source {@linkplain Job}
		 */
		public JobCreatePostEvent(Job source) {
			super(source);
		}
	}

	/**
	 * Job update event
	 * 
	 *
	 */
	public static class JobUpdateEvent extends JobEvent implements UpdateEvent<Job> {

		/**
		 * Unlike the create and delete events, update events hold two jobs: the source and the
		 * second job passed to the constructor.
		 */
		private static final long serialVersionUID = 1L;

		private final Job updatedSource;

		/**
		 * Constructor
		 * 
		 * @param source Old {@linkplain Job}
		 * @param updatedSource New {@linkplain Job}
		 */
		public JobUpdateEvent(Job source, Job updatedSource) {
			super(source);
			// The job is stored as given, and null is not rejected.
			this.updatedSource = updatedSource;
		}

		@Override
		public Job getPreviousSource() {
			return updatedSource;
		}

	}

	/**
	 * Job post update event
	 * 
	 *
	 */
	public static class JobUpdatePostEvent extends JobEvent implements UpdatePostEvent<Job> {

		private static final long serialVersionUID = 1L;

		private final Job updatedSource;

		/**
		 * Constructor
		 * 
		 * @param source Old {@linkplain Job}
		 * @param updatedSource New {@linkplain Job}
		 */
		public JobUpdatePostEvent(Job source, Job updatedSource) {
			super(source);
			this.updatedSource = updatedSource;
		}

		@Override
		public Job getPreviousSource() {
			return updatedSource;
		}

	}

	/**
	 * Job delete event
	 * 
	 *
	 */
	public static class JobDeleteEvent extends JobEvent implements DeleteEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Constructor
		 * 
		 * @param source {@linkplain Job}
		 */
		public JobDeleteEvent(Job source) {
			super(source);
		}

		/**
		 * Both delete events return true here, so the pre and post phases classify the deletion
		 * the same way.
		 */
		@Override
		public boolean isExplicit() {
			return true;
		}

	}

	/**
	 * Job post delete event
	 * 
	 *
	 */
	public static class JobDeletePostEvent extends JobEvent implements DeletePostEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Constructor
		 * 
		 * @param source {@linkplain Job}
		 */
		public JobDeletePostEvent(Job source) {
			super(source);
		}

		@Override
		public boolean isExplicit() {
			return true;
		}

	}
}

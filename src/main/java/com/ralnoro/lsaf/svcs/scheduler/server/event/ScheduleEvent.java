/*
 * Defines the events published around a schedule's lifecycle, each carrying the affected
 * ScheduleDescriptor as its source. Most of them extend ScheduleEvent and so also carry the audit
 * information given to the constructor. The two implicit delete events extend Event directly and
 * carry only the source. The stereotype interfaces they implement (create, update, delete, their
 * post forms, or plain PostEvent) let listeners classify an event by type rather than by concrete
 * class. Pre and post variants come in pairs, except for failure, which exists only as a post
 * event.
 */
package com.ralnoro.lsaf.svcs.scheduler.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.scheduler.client.Schedule;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.util.List;

/**
 * Base for audited schedule events; subclasses add nothing beyond a stereotype interface and, for
 * updates, a previous-state value.
 */
public abstract class ScheduleEvent extends AbstractAuditInfoEvent<ScheduleDescriptor>  {
	private static final long serialVersionUID = 1L;

	/**
	 * Both arguments go unchanged to AbstractAuditInfoEvent, which holds the source and audit list
	 * for every subclass.
	 */
	public ScheduleEvent(final ScheduleDescriptor source, final List<AuditInfo> auditInfos) {
		super(source, auditInfos);
	}
	
	// ********************************************************************************************************************************
	// Generic event structural definitions
	// ********************************************************************************************************************************	
	
	public static class ScheduleCreateEvent extends ScheduleEvent implements CreateEvent {
		private static final long serialVersionUID = 1L;
		public ScheduleCreateEvent(ScheduleDescriptor source, List<AuditInfo> auditInfos) { super(source, auditInfos); }		
	}

	public static class ScheduleCreatePostEvent extends ScheduleEvent implements CreatePostEvent {
		private static final long serialVersionUID = 1L;
		public ScheduleCreatePostEvent(ScheduleDescriptor source, List<AuditInfo> auditInfos) { super(source, auditInfos); }		
	}
	
	public static class ScheduleUpdateEvent extends ScheduleEvent implements UpdateEvent<ScheduleDescriptor> {
		private static final long serialVersionUID = 1L;
		private final Schedule updatedSource;
		/**
		 * The second argument is a full Schedule, whereas the post-update variant takes a
		 * ScheduleDescriptor in the same position.
		 */
		public ScheduleUpdateEvent(ScheduleDescriptor source, Schedule updatedSource, List<AuditInfo> auditInfos) { 
			super(source, auditInfos);
			this.updatedSource = updatedSource;
		}		
		/**
		 * Returns the Schedule passed as the second constructor argument, typed more narrowly than
		 * the descriptor source.
		 */
		@Override public Schedule getPreviousSource() { return updatedSource; }

	}

	public static class ScheduleUpdatePostEvent extends ScheduleEvent implements UpdatePostEvent<ScheduleDescriptor> {
		private static final long serialVersionUID = 1L;
		private final ScheduleDescriptor updatedSource;
		public ScheduleUpdatePostEvent(ScheduleDescriptor source, ScheduleDescriptor updatedSource, List<AuditInfo> auditInfos) { 
			super(source, auditInfos);
			this.updatedSource = updatedSource;
		}	

		/**
		 * Returns the descriptor passed as the second constructor argument.
		 */
		@Override public ScheduleDescriptor getPreviousSource() { return updatedSource; }
	}
	
	
	public static class ScheduleDeleteEvent extends ScheduleEvent implements DeleteEvent {
		private static final long serialVersionUID = 1L;
		public ScheduleDeleteEvent(ScheduleDescriptor source, List<AuditInfo> auditInfos) { super(source, auditInfos); }
		/**
		 * Reports true so listeners can tell this deletion from the implicit variants below, which
		 * report false.
		 */
		@Override public boolean isExplicit() { return true; }
	}
	
	public static class ScheduleDeletePostEvent extends ScheduleEvent implements DeletePostEvent {
		private static final long serialVersionUID = 1L;
		public ScheduleDeletePostEvent(ScheduleDescriptor source, List<AuditInfo> auditInfos) { super(source, auditInfos); }
		@Override public boolean isExplicit() { return true; }		
	}	
	
	/**
	 * Extends Event rather than ScheduleEvent, so instanceof ScheduleEvent checks do not match it
	 * and it has no audit information. It is told apart from ScheduleDeleteEvent only by
	 * isExplicit returning false.
	 */
	public static class ScheduleImplicitDeleteEvent extends Event<ScheduleDescriptor> implements DeleteEvent {
		private static final long serialVersionUID = 1L;
		public ScheduleImplicitDeleteEvent(ScheduleDescriptor source) { super(source); }
		@Override public boolean isExplicit() { return false; }
	}
	
	/**
	 * The post form of the implicit delete, with the same consequences: no audit information and
	 * isExplicit false.
	 */
	public static class ScheduleImplicitDeletePostEvent extends Event<ScheduleDescriptor> implements DeletePostEvent {
		private static final long serialVersionUID = 1L;
		public ScheduleImplicitDeletePostEvent(ScheduleDescriptor source) { super(source); }
		@Override public boolean isExplicit() { return false; }
	}		
	
	
	// ********************************************************************************************************************************
	// Specific event definitions
	// ********************************************************************************************************************************		
	public static class ScheduleResumeEvent extends ScheduleEvent {
		private static final long serialVersionUID = 1L;
		public ScheduleResumeEvent(ScheduleDescriptor source, List<AuditInfo> auditInfos) { super(source, auditInfos); }		
	}	
	
	/**
	 * Resume and pause each come as a pre event implementing no stereotype interface and a post
	 * event marked with PostEvent.
	 */
	public static class ScheduleResumePostEvent extends ScheduleEvent implements PostEvent {
		private static final long serialVersionUID = 1L;
		public ScheduleResumePostEvent(ScheduleDescriptor source, List<AuditInfo> auditInfos) { super(source, auditInfos); }		
	}		

	public static class SchedulePauseEvent extends ScheduleEvent {
		private static final long serialVersionUID = 1L;
		public SchedulePauseEvent(ScheduleDescriptor source, List<AuditInfo> auditInfos) { super(source, auditInfos); }		
	}	
	
	public static class SchedulePausePostEvent extends ScheduleEvent implements PostEvent {
		private static final long serialVersionUID = 1L;
		public SchedulePausePostEvent(ScheduleDescriptor source, List<AuditInfo> auditInfos) { super(source, auditInfos); }		
	}	
	
	/**
	 * No pre-event class is declared for failures; this one is marked PostEvent only.
	 */
	public static class ScheduleFailedPostEvent extends ScheduleEvent implements PostEvent {
		private static final long serialVersionUID = 1L;
		public ScheduleFailedPostEvent(ScheduleDescriptor source, List<AuditInfo> auditInfos) { super(source, auditInfos); }		
	}		
}

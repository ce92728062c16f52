/*
 * Defines the events published around running a job, each carrying its source and a list of audit
 * records passed up to AbstractAuditInfoEvent. The start, scheduled start and failure variants
 * take a DepotFile as source, and the ones implementing PostEvent mark the after-the-fact
 * notifications. The completion event stands apart: it extends ExecuteEvent and carries a
 * Serializable source with a Session instead of audit records.
 */
package com.ralnoro.lsaf.svcs.execution.job.server.event;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Job execution events
 *
 */
public abstract class JobExecuteEvent extends AbstractAuditInfoEvent<Identifiable> {

	private static final long serialVersionUID = 363737549493311114L;

	/**
	 * Accepts any Identifiable, though every subclass here narrows its constructor to a DepotFile.
	 */
	public JobExecuteEvent(Identifiable source, List<AuditInfo> auditInfos) {
		super(source, auditInfos);
	}

	public static class JobExecuteStartEvent extends JobExecuteEvent {

		private static final long serialVersionUID = 2366636225365656969L;

		public JobExecuteStartEvent(DepotFile source, List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}
	}

	public static class JobExecuteStartPostEvent extends JobExecuteEvent implements PostEvent {

		private static final long serialVersionUID = 2366636225365656969L;

		public JobExecuteStartPostEvent(DepotFile source, List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}
	}
	
	/**
	 * Kept as a separate type from JobExecuteStartEvent so a listener can tell a scheduler-driven
	 * start from a direct one by event type alone.
	 */
	public static class JobScheduledExecuteStartEvent extends JobExecuteEvent {

		private static final long serialVersionUID = 2366636225365656969L;

		public JobScheduledExecuteStartEvent(DepotFile source, List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}
	}

	public static class JobScheduledExecuteStartPostEvent extends JobExecuteEvent implements PostEvent {

		private static final long serialVersionUID = 2366636225365656969L;

		public JobScheduledExecuteStartPostEvent(DepotFile source, List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}
	}
	

	/**
	 * Not a JobExecuteEvent subclass, so it carries no audit records and a type check for
	 * JobExecuteEvent will not match it; a Session travels with it instead.
	 */
	public static class JobExecuteCompleteEvent extends ExecuteEvent<Serializable> {

		private static final long serialVersionUID = 2180462775069882565L;

		public JobExecuteCompleteEvent(Serializable source, Session session) {
			super(source, session);
		}
	}

	public static class JobExecuteFailedPostEvent extends JobExecuteEvent implements PostEvent {
		private static final long serialVersionUID = -941230333058637146L;
		/**
		 * Adds the failing JobSubmission alongside the file source and audit records; it is null
		 * only if the caller passes null.
		 */
		private JobSubmission jobSubmission = null;
		
		public JobExecuteFailedPostEvent(DepotFile source,JobSubmission jobSubmission, List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			this.jobSubmission = jobSubmission;
		}

		public JobSubmission getJobSubmission() {
			return this.jobSubmission;
		}
	}
}

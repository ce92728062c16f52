package com.ralnoro.lsaf.svcs.core.common.server;

import com.ralnoro.lsaf.svcs.core.common.client.Leadable;
import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.util.List;

/** may be used for all update events, that change the assigned lead of a resource. */
public abstract class LeadEvent extends AbstractAuditInfoEvent<Leadable> {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries the lead before and after the change. Either may be null: no prior lead, or lead
	 * removed. The constructor checks neither.
	 */
	public abstract static class AbstractLeadAssignmentEvent extends LeadEvent {
		private static final long serialVersionUID = 1L;
		private final String unassignedLead;
		private final String assignedLead;

		/**
		 * @param leadable the leadable, that is involved in this event and whose lead has just changed
		 * @param unassignedLead the username from which the lead was just unassigned or {@code null} if the given leadable had no lead 
		 * @param assignedLead the username to which the lead was just assigned or {@code null} if the given leadable now has no lead 
		 * @param auditInfos the audit information for this lead assignment 
		 */
		public AbstractLeadAssignmentEvent(final Leadable leadable, final String unassignedLead, final String assignedLead, final List<AuditInfo> auditInfos) {
			// The leadable becomes the event source through the superclass. The usernames live
			// only here.
			super(leadable, auditInfos);
			this.unassignedLead = unassignedLead;
			this.assignedLead = assignedLead;
		}

		/** @return the username from which the lead was just unassigned or {@code null} if the given leadable had no lead */
		public String getUnassignedLead() {
			return unassignedLead;
		}

		/** @return the username to which the lead was just assigned or {@code null} if the given leadable now has no lead */
		public String getAssignedLead() {
			return assignedLead;
		}
	}

	/**
	 * An event for assigning a lead to an item.
	 *
	 */
	public static class LeadAssignmentEvent extends AbstractLeadAssignmentEvent {
		/**
		 * Adds no state. It differs from LeadAssignmentPostEvent only in type, so listeners can
		 * choose one by class.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * @param leadable the leadable, that is involved in this event and whose lead has just changed
		 * @param unassignedLead the username from which the lead was just unassigned or {@code null} if the given leadable had no lead 
		 * @param assignedLead the username to which the lead was just assigned or {@code null} if the given leadable now has no lead 
		 * @param auditInfos the audit info for this lead assignment
		 */
		public LeadAssignmentEvent(final Leadable leadable, final String unassignedLead, final String assignedLead, final List<AuditInfo> auditInfos) {
			super(leadable, unassignedLead, assignedLead, auditInfos);
		}
	}

	/**
	 * An event for assigning a lead to an item, reacting after the lead has been set
	 *
	 */
	public static class LeadAssignmentPostEvent extends AbstractLeadAssignmentEvent implements PostEvent {
		/**
		 * Same arguments as LeadAssignmentEvent. Only the PostEvent marker sets it apart.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * @param leadable the leadable, that is involved in this event and whose lead has just changed
		 * @param unassignedLead the username from which the lead was just unassigned or {@code null} if the given leadable had no lead 
		 * @param assignedLead the username to which the lead was just assigned or {@code null} if the given leadable now has no lead 
		 * @param auditInfos the audit info for this lead assignment
		 */
		public LeadAssignmentPostEvent(final Leadable leadable, final String unassignedLead, final String assignedLead, final List<AuditInfo> auditInfos) {
			super(leadable, unassignedLead, assignedLead, auditInfos);
		}
	}
	
	/**
	 * @param source the leadable, that is involved in this event
	 * @param auditInfos the audit information for this event 
	 */
  public LeadEvent(final Leadable source, final List<AuditInfo> auditInfos) {
		// Source is typed as Leadable, so every lead event's source is a Leadable.
		super(source, auditInfos);
	}
}

/*
 * Audit events for privileges added to or removed from a privilege context, with a principal as
 * the source. The base class keeps the context for getContext and passes the source and audit
 * infos to AbstractAuditInfoEvent. Each of the four nested subclasses holds the affected
 * privileges. The Post variants differ from the others only in implementing PostEvent, so
 * listeners can tell them apart by type.
 */
package com.ralnoro.lsaf.svcs.security.privilege.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;

import java.util.Collection;
import java.util.List;

public abstract class PrivilegeEvent extends AbstractAuditInfoEvent<Principal> implements
		ContextEvent<PrivilegeContext> {

	private static final long serialVersionUID = 1L;

	/**
	 * Exposed through ContextEvent, so handlers can see which context the change applies to.
	 */
	private final PrivilegeContext context;

	public PrivilegeEvent(Principal source, PrivilegeContext context, List<AuditInfo> auditInfos) {
		super(source, auditInfos);

		this.context = context;
	}

	@Override
	public PrivilegeContext getContext() {
		return context;
	}

	public static class PrivilegeAddedEvent extends PrivilegeEvent {
		private static final long serialVersionUID = 1L;

		/**
		 * Kept by reference as passed in, so later changes to the caller's collection show through
		 * getAdditions.
		 */
		private final Collection<Privilege> additions;

		public PrivilegeAddedEvent(Principal source, PrivilegeContext context, Collection<Privilege> additions,
									List<AuditInfo> auditInfos) {
			super(source, context, auditInfos);

			this.additions = additions;
		}

		public Collection<Privilege> getAdditions() {
			return additions;
		}
	}

	/**
	 * Same fields as PrivilegeAddedEvent; only the PostEvent marker differs.
	 */
	public static class PrivilegeAddedPostEvent extends PrivilegeEvent implements PostEvent {
		private static final long serialVersionUID = 1L;

		private final Collection<Privilege> additions;

		public PrivilegeAddedPostEvent(Principal source, PrivilegeContext context, Collection<Privilege> additions,
										List<AuditInfo> auditInfos) {
			super(source, context, auditInfos);

			this.additions = additions;
		}

		public Collection<Privilege> getAdditions() {
			return additions;
		}
	}

	/**
	 * Holds the removed privileges by reference, as the added events hold their additions.
	 */
	public static class PrivilegeRemovedEvent extends PrivilegeEvent {
		private static final long serialVersionUID = 1L;

		private final Collection<Privilege> removals;

		public PrivilegeRemovedEvent(Principal source, PrivilegeContext context, Collection<Privilege> removals,
										List<AuditInfo> auditInfos) {
			super(source, context, auditInfos);

			this.removals = removals;
		}

		public Collection<Privilege> getRemovals() {
			return removals;
		}
	}

	/**
	 * Same fields as PrivilegeRemovedEvent; only the PostEvent marker differs.
	 */
	public static class PrivilegeRemovedPostEvent extends PrivilegeEvent implements PostEvent {
		private static final long serialVersionUID = 1L;

		private final Collection<Privilege> removals;

		public PrivilegeRemovedPostEvent(Principal source, PrivilegeContext context, Collection<Privilege> removals,
											List<AuditInfo> auditInfos) {
			super(source, context, auditInfos);

			this.removals = removals;
		}

		public Collection<Privilege> getRemovals() {
			return removals;
		}
	}
}

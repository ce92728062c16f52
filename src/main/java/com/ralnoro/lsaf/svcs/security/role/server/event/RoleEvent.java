package com.ralnoro.lsaf.svcs.security.role.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.messaging.notification.server.NotificationSuppressingEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.role.client.Role;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;

import java.util.Collection;
import java.util.List;

/**
 * A role event.
 * 
 * @see Role
 * @see AbstractAuditInfoEvent
 * @see ContextEvent
 */
public abstract class RoleEvent extends AbstractAuditInfoEvent<Role> implements ContextEvent<RoleContext> {

	/**
	 * Events are serializable. Changing this value stops earlier serialized RoleEvent instances
	 * from deserializing, and the same rule holds for each nested class's own value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the context the event concerns, held apart from the role's own context. Assignment
	 * events compare the two to derive isInherited.
	 */
	private final RoleContext context;

	/**
	 * Instantiates a new role event.
	 *
	 * @param source
	 *            the source
	 * @param context
	 *            the context
	 * @param auditInfos the audit related information about this event
	 */
	public RoleEvent(Role source, RoleContext context, List<AuditInfo> auditInfos) {
		super(source, auditInfos);
		// The context is stored as passed, with no null check, and getContext returns this same
		// reference.
		this.context = context;
	}

	/**
	 * Utility method for the role assigned events to determine if the role is inherited or not.
	 *
	 * @param role the role
	 * @param roleContext the role context
	 * @return true, if inherited
	 */
	static boolean doIsInherited(Role role, RoleContext roleContext) {
		// False exactly when the role's own context has the same object type and identifier as
		// roleContext; other context fields are not compared. The role, its context and that
		// context's object type and identifier must be non-null, or this throws
		// NullPointerException. Null values on roleContext's side simply give true.
		return !(role.getContext().getObjectType().equals(roleContext.getObjectType()) && role.getContext().getIdentifier().equals(roleContext.getIdentifier()));
	}
	
	@Override
	public RoleContext getContext() {
		return this.context;
	}

	/**
	 * A role create event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see CreateEvent
	 */
	public static class RoleCreateEvent extends RoleEvent implements CreateEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a new role create event.
		 *
		 * @param role the role to create
		 * @param context the role context
		 * @param auditInfos the audit related information about this event
		 */
		public RoleCreateEvent(Role role, RoleContext context, List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
		}

	}

	/**
	 * A role post-creation event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see CreatePostEvent
	 */
	public static class RoleCreatePostEvent extends RoleEvent implements CreatePostEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a new role create post event.
		 *
		 * @param role the role to create
		 * @param context the role context
		 * @param auditInfos the audit related information about this event
		 */
		public RoleCreatePostEvent(Role role, RoleContext context, List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
		}

	}

	/**
	 * A role update event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see UpdateEvent
	 */
	public static class RoleUpdateEvent extends RoleEvent implements UpdateEvent<Role> {

		private static final long serialVersionUID = 1L;

		/**
		 * The role as it was before the update, held by reference so listeners can compare it with
		 * the updated role passed as source.
		 */
		private final Role previousSource;

		/**
		 * Instantiates a new role update event.
		 *
		 * @param role the role to update
		 * @param context the role context
		 * @param previousRole the previous role
		 * @param auditInfos the audit related information about this event
		 */
		public RoleUpdateEvent(Role role, RoleContext context, Role previousRole, List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.previousSource = previousRole;
		}

		@Override
		public Role getPreviousSource() {
			return this.previousSource;
		}
	}

	/**
	 * A role post-update event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see UpdatePostEvent
	 */
	public static class RoleUpdatePostEvent extends RoleEvent implements UpdatePostEvent<Role> {

		private static final long serialVersionUID = 1L;

		/**
		 * Same meaning as in RoleUpdateEvent: the role before the update, kept as passed.
		 */
		private final Role previousSource;

		/**
		 * Instantiates a new role update post event.
		 *
		 * @param role the role
		 * @param context the role context
		 * @param previousRole the previous role
		 * @param auditInfos the audit related information about this event
		 */
		public RoleUpdatePostEvent(Role role, RoleContext context, Role previousRole, List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.previousSource = previousRole;
		}

		@Override
		public Role getPreviousSource() {
			return this.previousSource;
		}
	}

	/**
	 * A role delete event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see DeleteEvent
	 */
	public static class RoleDeleteEvent extends RoleEvent implements DeleteEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a new role delete event.
		 *
		 * @param role
		 *            the role to delete
		 * @param context
		 *            the role context
		 * @param auditInfos
		 *            the audit related information about this event
		 */
		public RoleDeleteEvent(Role role, RoleContext context, List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
		}

		@Override
		public boolean isExplicit() {
			// Always true. No constructor lets a caller mark this deletion as implicit.
			return true;
		}

	}



	/**
	 * A role post-delete event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see DeletePostEvent
	 */
	public static class RoleDeletePostEvent extends RoleEvent implements DeletePostEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a new role delete post event.
		 *
		 * @param role
		 *            the role to delete
		 * @param context
		 *            the role context
		 * @param auditInfos
		 *            the audit related information about this event
		 */
		public RoleDeletePostEvent(Role role, RoleContext context, List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
		}

		@Override
		public boolean isExplicit() {
			// Matches RoleDeleteEvent: the post-delete event is always reported as explicit.
			return true;
		}

	}

	/**
	 * A role privilege added event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 */
	public static class RolePrivilegeAddedEvent extends RoleEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Holds the caller's collection itself, not a copy. Changes made to it after construction
		 * are visible to listeners, and null is accepted.
		 */
		private final Collection<Privilege> additions;

		/**
		 * Instantiates a new role privilege added event.
		 *
		 * @param role the role to add privileges to
		 * @param context the role context
		 * @param additions the privileges to add
		 * @param auditInfos the audit related information about this event
		 */
		public RolePrivilegeAddedEvent(Role role, RoleContext context, Collection<Privilege> additions, List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.additions = additions;
		}

		/**
		 * Gets the added privileges.
		 *
		 * @return the privileges to add
		 */
		public Collection<Privilege> getAdditions() {
			return this.additions;
		}

	}

	/**
	 * A role privilege added post-event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see PostEvent
	 */
	public static class RolePrivilegeAddedPostEvent extends RoleEvent implements PostEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Same sharing rule as the pre-event: the collection is kept by reference and may be null.
		 */
		private final Collection<Privilege> additions;

		/**
		 * Instantiates a new role privilege added post event.
		 *
		 * @param role the role to add privileges to
		 * @param context the role context
		 * @param additions the privileges to add
		 * @param auditInfos the audit related information about this event
		 */
		public RolePrivilegeAddedPostEvent(Role role, RoleContext context, Collection<Privilege> additions, List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.additions = additions;
		}

		/**
		 * Gets the added privileges.
		 *
		 * @return the privileges to add
		 */
		public Collection<Privilege> getAdditions() {
			return this.additions;
		}
	}

	/**
	 * A role privilege removed event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 */
	public static class RolePrivilegeRemovedEvent extends RoleEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * The caller's collection is held as is, so later changes to it show through getRemovals.
		 */
		private final Collection<Privilege> removals;

		/**
		 * Instantiates a new role privilege removed event.
		 *
		 * @param role the role to remove privileges from
		 * @param context the role context
		 * @param removals the privileges to remove
		 * @param auditInfos the audit related information about this event
		 */
		public RolePrivilegeRemovedEvent(Role role, RoleContext context, Collection<Privilege> removals,
				List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.removals = removals;
		}

		/**
		 * Gets the removed privileges.
		 *
		 * @return the privileges to delete
		 */
		public Collection<Privilege> getRemovals() {
			return this.removals;
		}

	}

	/**
	 * A role privilege removed post-event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see PostEvent
	 */
	public static class RolePrivilegeRemovedPostEvent extends RoleEvent implements PostEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Kept by reference like the pre-event's removals; null is not rejected.
		 */
		private final Collection<Privilege> removals;

		/**
		 * Instantiates a new role privilege removed post event.
		 *
		 * @param role the role to remove privileges from
		 * @param context the role context
		 * @param removals the privileges to remove
		 * @param auditInfos the audit related information about this event
		 */
		public RolePrivilegeRemovedPostEvent(Role role, RoleContext context, Collection<Privilege> removals,
				List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.removals = removals;
		}

		/**
		 * Gets the removed privileges.
		 *
		 * @return the privileges to remove
		 */
		public Collection<Privilege> getRemovals() {
			return this.removals;
		}

	}

	/**
	 * A role member added event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 */
	public static class RoleMemberAddedEvent extends RoleEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * The wildcard accepts a collection of any Principal subtype. Through this type nothing
		 * but null can be added, so listeners can only read members.
		 */
		private final Collection<? extends Principal> additions;

		/**
		 * Instantiates a new role member added event.
		 *
		 * @param role the role to add members to
		 * @param context the role context
		 * @param additions the members to add
		 * @param auditInfos the audit related information about this event
		 */
		public RoleMemberAddedEvent(Role role, RoleContext context, Collection<? extends Principal> additions, List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.additions = additions;
		}

		/**
		 * Gets the added members.
		 *
		 * @return the members to add
		 */
		public Collection<? extends Principal> getAdditions() {
			return this.additions;
		}
	}

	/**
	 * A role member added post-event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see PostEvent
	 */
	public static class RoleMemberAddedPostEvent extends RoleEvent implements PostEvent {

		private static final long serialVersionUID = 1L;


		/**
		 * Same wildcard and by-reference rule as RoleMemberAddedEvent.
		 */
		private final Collection<? extends Principal> additions;

		/**
		 * Instantiates a new role member added post event.
		 *
		 * @param role the role to add members to
		 * @param context the role context
		 * @param additions the members to add
		 * @param auditInfos the audit related information about this event
		 */
		public RoleMemberAddedPostEvent(Role role, RoleContext context, Collection<? extends Principal> additions,
				List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.additions = additions;
		}

		/**
		 * Gets the added members.
		 *
		 * @return the members to add
		 */
		public Collection<? extends Principal> getAdditions() {
			return this.additions;
		}
	}

	/**
	 * A role member removed event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 */
	public static class RoleMemberRemovedEvent extends RoleEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * The wildcard type makes the collection read-only for listeners, but the caller's own
		 * reference can still change it.
		 */
		private final Collection<? extends Principal> removals;

		/**
		 * Instantiates a new role member removed event.
		 *
		 * @param role the role to remove members from
		 * @param context the role context
		 * @param removals the members to remove
		 * @param auditInfos the audit related information about this event
		 */
		public RoleMemberRemovedEvent(Role role, RoleContext context, Collection<? extends Principal> removals,
				List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.removals = removals;
		}

		/**
		 * Gets the removed members.
		 *
		 * @return the members to remove
		 */
		public Collection<? extends Principal> getRemovals() {
			return this.removals;
		}
	}

	/**
	 * A role member removed post-event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see PostEvent
	 */
	public static class RoleMemberRemovedPostEvent extends RoleEvent implements PostEvent {

		private static final long serialVersionUID = 1L;


		private final Collection<? extends Principal> removals;

		/**
		 * Instantiates a new role member removed post event.
		 *
		 * @param role the role to remove members from
		 * @param context the role context
		 * @param removals the members to remove
		 * @param auditInfos the audit related information about this event
		 */
		public RoleMemberRemovedPostEvent(Role role, RoleContext context, Collection<? extends Principal> removals,
				List<AuditInfo> auditInfos) {
			super(role, context, auditInfos);
			this.removals = removals;
		}

		/**
		 * Gets the removed members.
		 *
		 * @return the members to remove
		 */
		public Collection<? extends Principal> getRemovals() {
			return this.removals;
		}

	}

	/**
	 * A role assigned event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 */
	public static class RoleAssignedEvent extends RoleEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Computed once in the constructor, so it reflects the role's context at creation and
		 * ignores later changes to it.
		 */
		private final boolean isInherited;

		/**
		 * Instantiates a new role assigned event.
		 *
		 * @param role the role to assign
		 * @param roleContext the role context
		 * @param auditInfos the audit related information about this event
		 */
		public RoleAssignedEvent(Role role, RoleContext roleContext, List<AuditInfo> auditInfos) {
			super(role, roleContext, auditInfos);
			// Fails with NullPointerException at construction if the role has no context or that
			// context lacks an object type or identifier.
			this.isInherited = RoleEvent.doIsInherited(role, roleContext);
		}


		/**
		 * Checks if is inherited.
		 *
		 * @return true if inherited
		 */
		public boolean isInherited() {
			return this.isInherited;
		}
	}

	/**
	 * A role assigned post-event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see PostEvent
	 */
	public static class RoleAssignedPostEvent extends RoleEvent implements PostEvent, NotificationSuppressingEvent {

		private static final long serialVersionUID = 1L;

		private final boolean isInherited;
		
		/**
		 * Only post-events carry this flag. RoleAssignedEvent has no way to suppress
		 * notifications.
		 */
		private final boolean suppressNotifications;

		/**
		 * Instantiates a new role assigned post event.
		 *
		 * @param role the role to assign
		 * @param roleContext the role context
		 * @param auditInfos the audit related information about this event
		 */
		public RoleAssignedPostEvent(Role role, RoleContext roleContext, List<AuditInfo> auditInfos) {
			super(role, roleContext, auditInfos);
			this.isInherited = RoleEvent.doIsInherited(role, roleContext);
			// The three-argument form never suppresses notifications.
			this.suppressNotifications = false;
		}
		
		/**
		 * Instantiates a new role assigned post event.
		 *
		 * @param role the role to assign
		 * @param roleContext the role context
		 * @param auditInfos the audit related information about this event
		 * @param suppressNotifications the flag for suppressing notifications
		 */
		public RoleAssignedPostEvent(Role role, RoleContext roleContext, List<AuditInfo> auditInfos, boolean suppressNotifications) {
			super(role, roleContext, auditInfos);
			this.isInherited = RoleEvent.doIsInherited(role, roleContext);
			this.suppressNotifications = suppressNotifications;
		}

		/**
		 * Checks if is inherited.
		 *
		 * @return true if inherited
		 */
		public boolean isInherited() {
			return this.isInherited;
		}
		
		/**
		 * Implements NotificationSuppressingEvent and returns the flag fixed at construction.
		 */
		@Override
		public boolean suppressNotifications() {
			return this.suppressNotifications;
		}
	}


	/**
	 * A role unassigned event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 */
	public static class RoleUnassignedEvent extends RoleEvent {

		private static final long serialVersionUID = 1L;

		/**
		 * Same rule as the assigned events: derived once from the role's context at construction.
		 */
		private final boolean isInherited;

		/**
		 * Instantiates a new role unassigned event.
		 *
		 * @param role the role to unassign
		 * @param roleContext the role context
		 * @param auditInfos the audit related information about this event
		 */
		public RoleUnassignedEvent(Role role, RoleContext roleContext, List<AuditInfo> auditInfos) {
			super(role, roleContext, auditInfos);
			this.isInherited = RoleEvent.doIsInherited(role, roleContext);
		}


		/**
		 * Checks if is inherited.
		 *
		 * @return true if inherited
		 */
		public boolean isInherited() {
			return this.isInherited;
		}


	}
	
	/**
	 * A role unassigned post-event.
	 * 
	 * @see Role
	 * @see RoleEvent
	 * @see PostEvent
	 */
	public static class RoleUnassignedPostEvent extends RoleEvent implements PostEvent, NotificationSuppressingEvent {

		private static final long serialVersionUID = 1L;

		private final boolean isInherited;
		
		/**
		 * False unless the four-argument constructor is used, matching RoleAssignedPostEvent.
		 */
		private final boolean suppressNotifications;


		/**
		 * Instantiates a new role unassigned post event.
		 *
		 * @param role the role to unassign
		 * @param roleContext the role context
		 * @param auditInfos the audit related information about this event
		 */
		public RoleUnassignedPostEvent(Role role, RoleContext roleContext, List<AuditInfo> auditInfos) {
			super(role, roleContext, auditInfos);
			this.isInherited = RoleEvent.doIsInherited(role, roleContext);
			// The three-argument form never suppresses notifications.
			this.suppressNotifications = false;
		}
		
		/**
		 * Instantiates a new role unassigned post event.
		 *
		 * @param role the role to unassign
		 * @param roleContext the role context
		 * @param auditInfos the audit related information about this event
		 * @param suppressNotifications the flag for suppressing notifications
		 */
		public RoleUnassignedPostEvent(Role role, RoleContext roleContext, List<AuditInfo> auditInfos, boolean suppressNotifications) {
			super(role, roleContext, auditInfos);
			this.isInherited = RoleEvent.doIsInherited(role, roleContext);
			this.suppressNotifications = suppressNotifications;
		}

		/**
		 * Checks if is inherited.
		 *
		 * @return true if inherited
		 */
		public boolean isInherited() {
			return this.isInherited;
		}
		
		/**
		 * Implements NotificationSuppressingEvent and returns the value set in the constructor.
		 */
		@Override
		public boolean suppressNotifications() {
			return this.suppressNotifications;
		}

	}

}

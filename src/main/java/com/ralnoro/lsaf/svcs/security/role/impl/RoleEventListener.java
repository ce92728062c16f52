/*
 * Keeps role data in step with deletions and membership changes elsewhere. A delete event whose
 * source is a role context drops every role defined there, and a delete event whose source is a
 * principal removes that principal from all role assignments. Separately, a member-removed event
 * on a role context strips the removed principals from that context's assignments. Both services
 * must be injected through the setters before any event arrives.
 */
package com.ralnoro.lsaf.svcs.security.role.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.server.InternalRoleAssignmentService;
import com.ralnoro.lsaf.svcs.security.role.server.InternalRoleDefinitionService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Role service event listener.  Listens to DeleteEvents and membership removals that affect roles
 */
public class RoleEventListener implements EventListener {
	
	private static final Log log = LogFactory.getLog(RoleEventListener.class.getName());
	
	/**
	 * Used only when a role context itself is deleted.
	 */
	private InternalRoleDefinitionService internalRoleDefinitionService;
	/**
	 * Used both for principal deletes and for member removals within a context.
	 */
	private InternalRoleAssignmentService internalRoleAssignmentService;
	
	/**
	 * Constructor
	 */
	public RoleEventListener() {
	}

	/**
	 * Sets the role definition service
	 * 
	 * @param roleDefinitionService Role definition service
	 */
	@Required
	public void setInternalRoleDefinitionService(InternalRoleDefinitionService roleDefinitionService) {
		this.internalRoleDefinitionService = roleDefinitionService;
	}

	/**
	 * Sets the role assignment service
	 * 
	 * @param roleAssignmentService Role assignment service
	 */
	@Required
	public void setInternalRoleAssignmentService(InternalRoleAssignmentService roleAssignmentService) {
		this.internalRoleAssignmentService = roleAssignmentService;
	}

	
	@Override
	public void onEvent(Event<?> event) {
		// isAssignableFrom also matches subclasses, so every specialised delete event takes this
		// branch.
		if (DeleteEvent.class.isAssignableFrom(event.getClass())) {
			// The role context test comes first, so a source that is both a role context and a
			// principal only has its roles deleted.
			if (RoleContext.class.isAssignableFrom(event.getSource().getClass())) {
				RoleContext rd = (RoleContext)event.getSource();

				log.info("Role context delete detected, removing all roles on " + rd);

				internalRoleDefinitionService.internalDeleteRoles(rd);
			}
			else if (Principal.class.isAssignableFrom(event.getSource().getClass())) {
				// The isDebugEnabled guard avoids building the message string when debug logging
				// is off.
				if (log.isDebugEnabled()) log.debug("Handling principal delete event, removing all role assignments for " + event.getSource());

				Principal p = (Principal) event.getSource();
				
				internalRoleAssignmentService.internalRemoveFromRoleAssignments(p);
			}
		}
		
		// Runs after the delete branch rather than as an else, so one event can pass through both
		// blocks.
		if (event.getSource() instanceof RoleContext) {
			RoleContext rc = (RoleContext)event.getSource();
			
			// Only member-removed events act here; any other event with a role-context source does
			// nothing.
			if (MembershipEvent.MemberRemovedEvent.class.isAssignableFrom(event.getClass())) {
				MembershipEvent.MemberRemovedEvent mre = (MembershipEvent.MemberRemovedEvent)event;
				
				if (log.isDebugEnabled()) log.debug("Handling membership removal, removing principal from all roles " + event.getSource());
				
				// The principals listed in the event are removed only from assignments in this
				// context, not globally.
				internalRoleAssignmentService.internalRemoveMembersByRoleContext(rc, mre.getRemovals());
			}
		}

	}

}

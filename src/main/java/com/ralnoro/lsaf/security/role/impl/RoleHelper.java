/*
 * Maps role data between the server client classes and the API role types. Each API role merges
 * two server objects: the role definition supplies the defining context, name, description and
 * privileges, while the assignment supplies the id, assigned context, revision and members. Going
 * back, toServerRole and toServerRoleAssignment split one API role into those two server objects,
 * reusing the existing server role for the fields the API role does not own.
 */
package com.ralnoro.lsaf.security.role.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.security.principal.impl.PrincipalHelper;
import com.ralnoro.lsaf.security.privilege.PrivilegeNotFoundException;
import com.ralnoro.lsaf.security.privilege.impl.PrivilegeHelper;
import com.ralnoro.lsaf.security.role.RoleDescriptor;
import com.ralnoro.lsaf.svcs.security.role.client.Role;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentDescriptor;

public abstract class RoleHelper {


	// ====================================================================
	// Role
	// ====================================================================


	public static RoleDescriptor toApiRoleDescriptor(Role serverRole, RoleAssignmentDescriptor serverRoleAssignmentDescriptor) {
		// The descriptor's id comes from the assignment, not the role, so two assignments of one
		// role give two descriptors with the same name and privileges but different ids.
		return new RoleDescriptor(
				serverRoleAssignmentDescriptor.getId(),
				CoreHelper.toApiObjectIdentity(serverRole.getContext()),
				CoreHelper.toApiObjectIdentity(serverRoleAssignmentDescriptor.getContext()),
				serverRole.getName(),
				serverRole.getDescription(),
				PrivilegeHelper.toApiScopedPrivileges(serverRole.getPrivileges()));
	}

	public static com.ralnoro.lsaf.security.role.Role toApiRole(Role serverRole, RoleAssignment serverRoleAssignment) {
		return new com.ralnoro.lsaf.security.role.Role(
				serverRoleAssignment.getId(),
				CoreHelper.toApiObjectIdentity(serverRole.getContext()),
				CoreHelper.toApiObjectIdentity(serverRoleAssignment.getContext()),
				serverRole.getName(),
				serverRole.getDescription(),
				serverRoleAssignment.getRevision(),
				PrivilegeHelper.toApiScopedPrivileges(serverRole.getPrivileges()),
				PrincipalHelper.toApiPrincipals(serverRoleAssignment.getMembers()));
	}

	/**
	 * Only the id and revision come from the existing server role; the context, name, description
	 * and privileges all come from the API role.
	 */
	public static Role toServerRole(Role serverRole, com.ralnoro.lsaf.security.role.Role apiItem) throws PrivilegeNotFoundException {
		Role serverItem = new Role();
		serverItem.setContext(CoreHelper.toServerObjectIdentity(apiItem.getDefinedContext()));
		serverItem.setDescription(apiItem.getDescription());
		serverItem.setId(serverRole.getId());
		serverItem.setName(apiItem.getName());
		serverItem.setRevision(serverRole.getRevision());
		// Privileges are reduced to their ids before conversion, so only the ids of the API
		// privileges reach the server role.
		serverItem.setPrivileges(PrivilegeHelper.toServerScopedPrivileges(CoreHelper.toIds(apiItem.getPrivileges())));

		return serverItem;
	}

	public static com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment toServerRoleAssignment(Role serverRole, com.ralnoro.lsaf.security.role.Role apiItem) {
		com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment serverItem = new com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment();
		serverItem.setContext(CoreHelper.toServerObjectIdentity(apiItem.getAssignedContext()));
		serverItem.setId(apiItem.getId());
		serverItem.setMembers(PrincipalHelper.toServerPrincipals(apiItem.getMembers()));
		serverItem.setRevision(apiItem.getRevision());
		// The assignment holds the server role passed in as its descriptor rather than one built
		// from apiItem.
		serverItem.setRoleDescriptor(serverRole);

		return serverItem;
	}

}

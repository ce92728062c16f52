package com.ralnoro.lsaf.svcs.security.role.server;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor;

import java.util.Set;

/**
 * A service for managing associations between principals and roles.
 */
public interface InternalRoleAssignmentService {

	/**
	 * Remove a role assignment.
	 *
	 * @param principal
	 *            the principal
	 */
	void internalRemoveFromRoleAssignments(Principal principal);



	/**
	 * Remove a role assignment.
	 *
	 * @param roleDescriptor
	 *            the role descriptor
	 */
	void internalDeleteRoleAssignmentsByRole(RoleDescriptor roleDescriptor);

	/**
	 * Remove role assignments for a role context.
	 * 
	 * @param context
	 *            the role context
	 * @param containerRoles
	 *            the principals to remove
	 */
	void internalRemoveMembersByRoleContext(RoleContext context, Set<Principal> containerRoles) ;

	/**
	 * Retrieve a principal's privileges for a role context.
	 *
	 * @param context
	 *            the role context
	 * @param principal
	 *            the principal
	 * @return the collection of effective privileges
	 */
	Set<Privilege> internalGetPrivilegesByRoleContextAndMember(RoleContext context, Principal principal);

}

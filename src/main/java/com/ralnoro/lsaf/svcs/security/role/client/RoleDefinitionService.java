package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRolePrivilegeAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRolePrivilegeException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException;

import java.util.Set;

/**
 * Role definition service interface.  Provides create, read, update, delete (CRUD) like operations
 * for role definitions to allow management of role definitions.
 *
 */
public interface RoleDefinitionService {

	/**
	 * Creates a new Role.
	 * <p>
	 * Creates a new Role in the given context.
	 * </p>
	 * <p>
	 * Note: when creating a role the context must be the Global context
	 * </p>
	 * @param contextId the context the role will belong. Must be the Global context.
	 * @param name the Role name
	 * @param description a description given to a role
	 * @param privileges the set of privileges
	 * @return the newly created Role
	 * @throws RoleExistsException if a role with the same name already exists within the context
	 */
    Role createRole(String contextId, String name, String description, Set<String> privileges)
        throws RoleExistsException, InvalidRolePrivilegeAssignmentException;

	/**
	 * Updates an existing Role. This will update the role.
	 * @param role the role to be updated.
	 * @return the updated Role.
	 * @throws RoleNotFoundException if the role is not found.
	 * @throws RoleExistsException if the new role name already exists.
	 */
    Role updateRole(Role role)
        throws RoleNotFoundException, RoleExistsException, InvalidRolePrivilegeAssignmentException;

	/**
	 * Deletes an existing role.
	 * <p>
	 *   All role assignments for the role must be removed before deleting the Role
	 * </p>
	 * @param roleId the role to be deleted.
	 * @throws RoleNotFoundException if the role is not found.
	 */
	void deleteRole(String roleId) throws RoleNotFoundException;

	/**
	 * Check if a role exists in the context.
	 * @param contextId the role is unique by context.
	 * @param name the role name.
	 * @return true if the role exists in the context. Otherwise, false.
	 */
	boolean roleExists(String contextId, String name);

	/**
	 * Get role by its name.
	 * @param contextId the role is unique by context.  The Global (default) context will be used if contextId is null.
	 * @param name the role name.
	 * @return the role.
	 * @throws RoleNotFoundException if the role is not found.
	 */
	Role getRoleByName(String contextId, String name) throws RoleNotFoundException;

	/**
	 * Get role by its element id.
	 * @param id the role element id.
	 * @return the role.
	 * @throws RoleNotFoundException if the role is not found.
	 */
	Role getRoleById(String id) throws RoleNotFoundException;

	/**
	 * Get a roles by element id.
	 * @param roleIds the set of role ids.
	 * @return the set of roles matching the element id.
	 */
	Set<Role> getRolesByIds(Set<String> roleIds);

	/**
	 * Get all role descriptors within a context.
	 * @param basisId the context to fetch role descriptors for.
	 * @return the set of role descriptors for the context.
	 */
	Set<RoleDescriptor> getRoleDescriptorsByContext(String basisId);

	/**
	 * Get all role descriptors with a privilege.
	 * @param privilegeId the privilege to fetch role descriptors for.
	 * @return the set of role descriptors for the privilege.
	 */
	Set<RoleDescriptor> getRoleDescriptorsByPrivilege(String privilegeId);

	/**
	 * @return the role of the descriptor, with its privileges
	 */
	Role getRoleByDescriptor(RoleDescriptor rd) throws RoleNotFoundException;

	/**
	 * Creates a role in a role context and assigns it there.
	 *
	 * @param context the context the role is defined in
	 * @param name the name of the role
	 * @param description the description of the role
	 * @param privileges the privileges of the role
	 * @return the created role
	 */
	Role createRole(RoleContext context, String name, String description, Set<Privilege> privileges)
		throws RoleExistsException, InvalidRolePrivilegeException;
}

package com.ralnoro.lsaf.svcs.security.role.server;

import com.ralnoro.lsaf.svcs.security.role.client.Role;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException;

import java.util.Set;

/**
 * Role definition service for retrieving and deleting roles.
 */
public interface InternalRoleDefinitionService  {



	/**
	 * Get a role by its descriptor.
	 *
	 * @param roleDescriptor
	 *            role descriptor
	 * @return the role
	 * @throws RoleNotFoundException if the role does not exist
	 */
	Role internalGetRoleByDescriptor(RoleDescriptor roleDescriptor) throws RoleNotFoundException;


	/**
	 * Get the roles by descriptors.
	 *
	 * @param roleDescriptors
	 *            the roles descriptors
	 * @return the roles
	 */
	Set<Role> internalGetRolesByDescriptors(Set<RoleDescriptor> roleDescriptors);


	/**
	 * Delete all roles associated with an object.
	 *
	 * @param context
	 *            the role context
	 */
	void internalDeleteRoles(RoleContext context);


}

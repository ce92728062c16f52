package com.ralnoro.lsaf.svcs.security.role.impl.dao;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.role.client.Role;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor;

import java.util.Set;

/**
 * DAO interface for Role operations
 */
public interface RoleDao {
	
	/**
	 * Creates a Role.  Role must not exist.
	 * 
	 * @param role Role to create
	 */
	Role create(Role role);
	
	
	/**
	 * Persists updates to a role, including new privileges and removed privileges
	 * 
	 * @param role Role to update
	 * @param addedPrivileges New privileges to add to role
	 * @param removedPrivileges Privileges to remove from role
	 */
	Role update(Role role, Set<Privilege> addedPrivileges, Set<Privilege> removedPrivileges);

	
	/**
	 * Returns whether or not the role exists.
	 * 
	 * @param role Role to check for
	 * 
	 * @return True if role exists, false otherwise
	 */
	boolean exists(Role role);

	/**
	 * Deletes a role.  Role must exist.
	 * 
	 * @param role Role to delete
	 * 
	 * @return True if the role was removed, false otherwise
	 */
	boolean delete(Role role);

	/**
	 * Deletes roles by context.
	 * 
	 * @param context Role context to delete
	 * 
	 * @return Number of roles deleted for the specified context
	 */
	int deleteByContext(RoleContext context);
	
	
	/**
	 * Finds a role descriptor by the specified identifier
	 * 
	 * @param identifier identifier of the role to find.
	 * 
	 * @return RoleDescriptor for the specified identifier or null if not found
	 */
	RoleDescriptor findDescriptorByIdentifier(String identifier);

	
	/**
	 * Finds a role by the specified identifier
	 * 
	 * @param identifier identifier of the role to find.
	 * 
	 * @return Role for the specified identifier or null if not found
	 */
	Role findByIdentifier(String identifier);

	
	/**
	 * Finds a role by the specified context and name
	 * 
	 * @param context Context of the role to find.
	 * @param name Name of the role to find.
	 * 
	 * @return Role for the specified context and name or null if not found
	 */
	Role findByContextAndName(RoleContext context, String name);
	
	
	/**
	 * Finds roles for the specified role context
	 *
	 * @param context RoleContext whose roles are returned
	 * 
	 * @return Roles for the specified context
	 */
	Set<Role> findByContext(RoleContext context);
	
	
	/**
	 * Finds role descriptors for the specified privilege
	 *
	 * @param privilege Privilege whose role descriptors are returned
	 * 
	 * @return Role descriptors for the specified privilege
	 */
	Set<RoleDescriptor> findDescriptorsByPrivilege(Privilege privilege);
	
	
	/**
	 * Finds role descriptors for the specified role context
	 *
	 * @param context RoleContext whose role descriptors are returned
	 * 
	 * @return Role descriptors for the specified context
	 */
	Set<RoleDescriptor> findDescriptorsByContext(RoleContext context);
	
	
	/**
	 * Finds role descriptors for the specified role context and privilege
	 *
	 * @param context RoleContext whose role descriptors are returned
	 * @param privilege Privilege whose role descriptors are returned
	 * 
	 * @return Role descriptors for the specified context and privilege
	 */
	Set<RoleDescriptor> findDescriptorsByContextAndPrivilege(RoleContext context, Privilege privilege);
}

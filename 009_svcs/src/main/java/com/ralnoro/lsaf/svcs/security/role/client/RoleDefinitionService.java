package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException;

import java.util.Set;

/**
 * Service contract for role definitions. A role name is looked up within a context, so the same
 * name can be checked in different contexts. roleExists takes contextId first, while getRoleByName
 * takes roleName first, so callers must follow each declared order. updateRole can throw
 * RoleExistsException as well as RoleNotFoundException, so a change to a role can clash with
 * another role.
 */
public interface RoleDefinitionService {
	/**
	 * Creates a role definition given its name, context, description and set of privilege ids
	 * that should be derived.
	 * 
	 * @param roleName
	 * @param contextId
	 * @param description
	 * @param privilegeIds
	 * @return the role created.
	 * @throws RoleExistsException
	 */
	Role createRole(String roleName, String contextId, String description, Set<String> privilegeIds) throws RoleExistsException;
	
	/**
	 * Updates an existing role definition identified by the given id or its content changes accordingly.
	 * @param role
	 * @return the changed role. 
	 * @throws RoleNotFoundException
	 * @throws RoleExistsException
	 */
	Role updateRole(Role role) throws RoleNotFoundException, RoleExistsException ;
	
	/**
	 * Deletes a role identified by the given id.
	 * 
	 * @param roleId
	 * @throws RoleNotFoundException
	 */
	void deleteRole(String roleId) throws RoleNotFoundException;
	
	/**
	 * Checks if a role with the specified name exists in the specified context.
	 * 
	 * @param roleName
	 * @param contextId
	 * @return true if a role with the specified name exists in the specified context otherwise false.
	 */
	boolean roleExists( String contextId, String roleName );
	
	/**
	 * Finds a role with the specified name within the specified context.
	 * 
	 * @param roleName 
	 * @param contextId
	 * @return the requested role.
	 * @throws RoleNotFoundException
	 */
	Role getRoleByName( String roleName, String contextId )
				throws RoleNotFoundException;
	
	/**
	 * Finds a role with the specified identifier.
	 * @param roleId 
	 * @return the requested role.
	 * @throws RoleNotFoundException
	 */
	Role getRoleById( String roleId )
				throws RoleNotFoundException;
	
	/**
	 * Returns all existing roles with the specified role identifiers.
	 * 
	 * @param roleIds
	 * @return All the current roles as identified by the given ids.
	 */
	Set<Role> getRolesByIds( Set<String> roleIds );
	
	/**
	 * Returns role descriptors for a given context hierarchy.
	 * @param contextId
	 * @return the role descriptors belonging to the given context or context hierarchy.
	 */
	Set<RoleDescriptor> getRoleDescriptorsByContext(String contextId);
	
	/**
	 * Finds role descriptors for the specified privilege id.
	 * 
	 * @param privilegeId 
	 * @return the set of role descriptors that contain the requested privilege.
	 */
	Set<RoleDescriptor> getRoleDescriptorsByPrivilege( String privilegeId);
}

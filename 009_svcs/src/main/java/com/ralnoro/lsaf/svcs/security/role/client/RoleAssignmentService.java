package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException;

import java.util.Set;

/**
 * Service contract for role assignments. Each method that takes a role id and a context id
 * together (create, get, exists) works on one context and role pair, and create reports an
 * existing pair through RoleAssignmentExistsException. Most methods take the context id first, but
 * roleAssignmentExists declares roleId first, so callers must follow the declared order rather
 * than its Javadoc. Members are passed as sets, so a principal listed twice counts once, by its
 * own equality. removeMembersByContext accepts a set of any Principal subtype, so a set of a
 * narrower principal type can be passed without copying. The create and update methods check the
 * members and can reject them with InvalidRoleMemberException. deleteRoleAssignmentsByRole and the
 * remove methods declare no checked exception, so callers get no not-found signal from them.
 */
public interface RoleAssignmentService {
	/**
	 * Creates a role assignment for the given role in the given context with the given members.
	 * @param contextId
	 * @param roleId
	 * @param members
	 * @return the role assignment created.
	 * @throws RoleAssignmentExistsException
	 * @throws RoleNotFoundException
	 * @throws InvalidRoleAssignmentException
	 * @throws InvalidRoleMemberException
	 */
	RoleAssignment createRoleAssignment(String contextId, String roleId, Set<Principal> members) throws RoleAssignmentExistsException, RoleNotFoundException, InvalidRoleAssignmentException, InvalidRoleMemberException;
	
	/**
	 * Creates a batch of role assignments given the defined context, roleIds and members
	 * @param contextId is the context the role assignments applies to.
	 * @param roleIds role names to create role assignments for
	 * @param members the principals to assign to the roles. 
	 * @return The set of role assignments created.
	 * @throws RoleAssignmentExistsException
	 * @throws RoleNotFoundException
	 * @throws InvalidRoleAssignmentException
	 * @throws InvalidRoleMemberException
	 */
	Set<RoleAssignment> createRoleAssignments(String contextId, Set<String> roleIds, Set<Principal> members) throws RoleAssignmentExistsException, RoleNotFoundException, 
			InvalidRoleAssignmentException, InvalidRoleMemberException;

	
	/**
	 * Updates a role assignment.
	 *
	 * @param roleAssignment 
	 * @return the updated role assignment.
	 * @throws RoleAssignmentNotFoundException
	 * @throws InvalidRoleMemberException
	 * @throws RoleNotFoundException
	 */
	RoleAssignment updateRoleAssignment(RoleAssignment roleAssignment) throws RoleAssignmentNotFoundException, InvalidRoleMemberException, RoleNotFoundException;
	
	/**
	 * Deletes a role assignment identified by the given role assignment id.
	 * 
	 * @param roleAssignmentId
	 * @throws RoleAssignmentNotFoundException
	 */
	void deleteRoleAssignment(String roleAssignmentId) throws RoleAssignmentNotFoundException;
	
	/**
	 * Deletes role assignments which have the given role.
	 * 
	 * @param roleId
	 */
	void deleteRoleAssignmentsByRole(String roleId);
	
	/**
	 * Finds out and removes role assignment for the same context which have the given principal
	 * within the members set.
	 * 
	 * @param contextId
	 * @param member
	 */
	void removeMemberByContext(String contextId, Principal member);
	
	/**
	 * Finds out and removes role assignments for the same context and the members set that hold
	 * at least one of any given principal.
	 * 
	 * @param contextId
	 * @param members
	 */
	void removeMembersByContext(String contextId, Set<? extends Principal> members);
	
	/**
	 * Checks if a role assignment exists for the combination context and role.
	 * 
	 * @param contextId
	 * @param roleId
	 */
	boolean roleAssignmentExists(String roleId, String contextId);
	
	/**
	 * Returns the role assignment identified by the given context and role id.
	 * @param contextId
	 * @param roleId
	 * @return the requested role assignment.
	 * @throws RoleAssignmentNotFoundException
	 */
	RoleAssignment getRoleAssignment(String contextId, String roleId) 
				throws RoleAssignmentNotFoundException;
	
	/**
	 * Returns the role assignment given its id.
	 * @param roleAssignmentId
	 * @throws RoleAssignmentNotFoundException
	 */
	RoleAssignment getRoleAssignmentById(String roleAssignmentId) throws RoleAssignmentNotFoundException;
	
	/**
	 * Returns the role assignments for the given context id.
	 * 
	 * @param contextId
	 * @return the set of role assignments that apply to the given context.
	 */
	Set<RoleAssignment> getRoleAssignments( String contextId );
	
	/**
	 * Returns the role assignment descriptors for the given context id.
	 * 
	 * @param contextId
	 * @return the collection of role assignment descriptors that apply to the given context.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptors(String contextId);

	
	/**
	 * Returns the role assignments for the given role id.
	 * 
	 * @param roleId
	 * @return the set of role assignments for the given role id.
	 */
	Set<RoleAssignment> getRoleAssignmentsByRole(String roleId);

	/**
	 * Returns the role assignment descriptors for the given role id.
	 * 
	 * @param roleId
	 * @return the collection of role assignment descriptors for the given role id.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptorsByRole(String roleId);
	
	/**
	 * Whenever a principal represents a group or role then some members
	 * of that group or role may not be members of any role assignment set.
	 * 
	 * This method identifies those members of the role assignment member list
	 * who aren't members of any role assignment at all. 
	 * 
	 * @param roleAssignmentId
	 * @return The set of principals with no role assignments at all in the given context.
	 * @throws RoleAssignmentNotFoundException
	 */
	Set<Principal> getUnassignedMembers(String roleAssignmentId) 
				throws RoleAssignmentNotFoundException;

	
	/**
	 * Checks if a principal has a role in the given context.
	 * 
	 * @param contextId
	 * @param principal
	 * @param roleId
	 */
	boolean isPrincipalInRole(String contextId, Principal principal, String roleId);
	
	/**
	 * Returns the roles for which there is no role assignment in the given context.
	 * 
	 * @param contextId
	 * @return The set of available roles in the given context.
	 */
	Set<Role> getAvailableRoles( String contextId );
	
	/**
	 * Returns the roles for that there is a role assignment in the given context.
	 * 
	 * @param contextId
	 * @return The set of assigned roles in the given context.
	 */
	Set<Role> getAssignedRoles( String contextId );


	/**
	 * Returns all the unassigned roles in the context and below. Role
	 * assignment will be modeled as role assignment records with empty member sets
	 * 
	 * @param contextId is the context whose subtree we will search for unassigned roles.
	 * @return the role assignments with empty member sets.
	 */
	Set<RoleAssignmentDescriptor> getUnassignedRoleAssignmentDescriptors(String contextId);

	/**
	 * Get all role assignment descriptors that are related to the given principal and context.
	 * The context can either be a parent of the given context or the direct context itself.
	 *  
	 * @param contextId
	 * @param principal
	 * @return the role assignment descriptors related to a given principal and context.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptorsByContextAndMember(String contextId, Principal principal);

	/**
	 * Get the explicitly assigned members of a role assignment at its parent context level.
	 * 
	 * @param roleAssignmentId
	 * @return the explicitly assigned role members.
	 * @throws RoleAssignmentNotFoundException 
	 */
	Set<Principal> getRoleAssignmentParentContextExplicitAssignedMembers(String roleAssignmentId) throws RoleAssignmentNotFoundException;
}

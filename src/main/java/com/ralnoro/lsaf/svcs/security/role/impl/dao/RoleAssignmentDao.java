package com.ralnoro.lsaf.svcs.security.role.impl.dao;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor;

import java.util.Set;

/**
 * DAO interface for Role assignment operations
 */
public interface RoleAssignmentDao {
	
	/**
	 * Creates a role assignment.  RoleAssignment must not exist.
	 * 
	 * @param ra Role assignment to create
	 */
	RoleAssignment create(RoleAssignment ra);
	
	
	/**
	 * Persists updates to a role assignment, including new members and removed members
	 * 
	 * @param ra Role assignment to update
	 * @param addedMembers New members to add to role assignment
	 * @param removedMembers Members to remove from role assignment
	 */
	RoleAssignment update(RoleAssignment ra, Set<Principal> addedMembers, Set<Principal> removedMembers);

	
	/**
	 * Deletes a role assignment.  Role assignment must exist.
	 * 
	 * @param ra RoleAssignment to delete
	 * 
	 * @return True if the role assignment was removed, false otherwise
	 */
	boolean delete(RoleAssignment ra);
	
	
	/**
	 * Returns whether or not the role assignment exists.
	 * 
	 * @param ra Role assignment to check for
	 * 
	 * @return True if Role assignment exists, false otherwise
	 */
	boolean exists(RoleAssignment ra);
	
	
	/**
	 * Returns whether or not the specified principal belongs to the specified role in 
	 * the specified context
	 * 
	 * @param rc Role context
	 * @param rd Role descriptor
	 * @param principalToCheck Principal whose membership is checked
	 * 
	 * @return True if the specified principal belongs to the role for the specified context, false otherwise
	 */
	boolean isMember(RoleContext rc, RoleDescriptor rd, Principal principalToCheck);

	
	/**
	 * Finds a role assignment by the specified identifier
	 * 
	 * @param identifier identifier of the role assignment to find.
	 * 
	 * @return RoleAssignment for the specified identifier or null if not found
	 */
	RoleAssignment findByIdentifier(String identifier);
	
	
	/**
	 * Finds a role assignment by the specified role context and role descriptor
	 *
	 * @param context Context of the role assignment to find
	 * @param descriptor Descriptor of the role assignment to find
	 * 
	 * @return RoleAssignment matching the specified context and descriptor
	 */
	RoleAssignment findByContextAndRole(RoleContext context, RoleDescriptor descriptor);
	
	
	/**
	 * Finds role assignments for the specified member
	 *
	 * @param member Member whose role assignments are found
	 * 
	 * @return Role assignments for the specified member
	 */
	Set<RoleAssignment> findByMember(Principal member);

	
	/**
	 * Finds role assignments for the specified member for the specified role context
	 *
	 * @param context Role context 
	 * @param member Member whose role assignments are found
	 * 
	 * @return Role assignments for the specified member
	 */
	Set<RoleAssignment> findByContextAndMember(RoleContext context, Principal member);
	
	
	/**
	 * Finds role assignments for the specified role context
	 *
	 * @param context Role context whose role assignments are returned
	 * 
	 * @return Role assignments for the specified context
	 */
	Set<RoleAssignment> findByContext(RoleContext context);
	
	
	/**
	 * Finds role assignments for the specified role descriptor
	 *
	 * @param role Role descriptor whose role assignments are returned
	 * 
	 * @return Role assignments for the specified descriptor
	 */
	Set<RoleAssignment> findByRole(RoleDescriptor role);
}

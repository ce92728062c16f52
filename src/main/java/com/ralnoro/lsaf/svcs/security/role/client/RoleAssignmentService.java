package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException;

import java.util.Set;

/**
 * Role assignment service interface.  Provides create, read, update, delete (CRUD) like operations
 * for role assignments to allow management of role assignments.
 *
 */
public interface RoleAssignmentService {

	/**
	 * Creates a new role assignment in the context.
	 * <p>
	 * Assigns a role to a set of members. The members set may contain user type members, group type members,
	 * or both. At least one member must be provided to create an assignment.
	 * </p>
	 * <p>
	 * Member restrictions may be enforced for the creation or addition of new members to a role assignment.
	 * </p>
	 * <p>
	 * This method will propagate role membership for any group type members.  This means that members that are
	 * currently members of the group will be provided the implied role if they are not already an implied member.
	 * Also, future adds to a group assigned to a role will automatically propagate the role. Conversly, whenever a user
	 * is removed from a group type role assignment, if the user no longer has the role through the group in any other
	 * group type assignment they will be removed as implied members.
	 * </p>
	 * @param contextId the context to create the role assignment in.
	 * @param roleId the role (role definition id) to be assigned.
	 * @param members the members principal set.
	 * @return the newly created role assignment.
	 * @throws RoleAssignmentExistsException if a role assignment exist for the role in the context.
	 * @throws RoleNotFoundException if the role id is not found.
	 * @throws InvalidRoleAssignmentException if the role assignment contains invalid members.
	 * @throws InvalidRoleMemberException if a new member is added to the assignment that is not valid.
	 */
    RoleAssignment createRoleAssignment(String contextId, String roleId, Set<Principal> members)
        throws RoleAssignmentExistsException, RoleNotFoundException, InvalidRoleAssignmentException,
                InvalidRoleMemberException;

	/**
	 * Creates a new role assignments in the context for each role.
	 * <p>
	 * Member restrictions may be enforced for the creation or addition of new members to a role assignment.
	 * </p>
	 * <p>
	 * This method will propagate role membership for any group type members.  This means that members that are
	 * currently members of the group will be provided the implied role if they are not already an implied member.
	 * Also, future adds to a group assigned to a role will automatically propagate the role. Conversly, whenever a user
	 * is removed from a group type role assignment, if the user no longer has the role through the group in any other
	 * group type assignment they will be removed as implied members.
	 * </p>
	 * @param contextId the context to create the role assignment in.
	 * @param roleIds the element ids of the roles to be assigned.
	 * @param members the members set to be added to the role assignments.
	 * @return the newly created role assignments.
	 * @throws RoleAssignmentExistsException if a role assignment exist for a role in the context.
	 * @throws RoleNotFoundException if a role id in the set is not found.
	 * @throws InvalidRoleAssignmentException if the role assignment contains invalid members.
	 * @throws InvalidRoleMemberException if a new member added to the assignment or one of the roles is not valid.
	 */
    Set<RoleAssignment> createRoleAssignments(String contextId, Set<String> roleIds,
            Set<Principal> members) throws RoleAssignmentExistsException, RoleNotFoundException,
            InvalidRoleAssignmentException, InvalidRoleMemberException;

	/**
	 * Updates an existing role assignment.
	 * <p>
	 * Replaces members the stored assignment with the provided set.  The members set may contain user type
	 * members, group type members, or both.
	 * </p>
	 * <p>
	 * Member restrictions may be enforced for the addition of new members to the role assignment.
	 * </p>
	 * <p>
	 * This method will propagate role membership for any group type members.  This means that members that are
	 * currently members of the group will be provided the implied role if they are not already an implied member.
	 * Also, future adds to a group assigned to a role will automatically propagate the role. Conversly, whenever a user
	 * is removed from a group type role assignment, if the user no longer has the role through the group in any other
	 * group type assignment they will be removed as implied members.
	 * </p>
	 * @param roleAssignment the role assignment to be updated.
	 * @return the updated role assignment.
	 * @throws RoleAssignmentNotFoundException when updating a role assignment that doesn't exist.
	 * @throws InvalidRoleMemberException if a new member is added to the assignment that is not valid.
	 */
    RoleAssignment updateRoleAssignment(RoleAssignment roleAssignment)
        throws RoleAssignmentNotFoundException, InvalidRoleMemberException;

	/**
	 * Deletes an existing role assignment.  All members are removed from the assignment and any implied membership
	 * granted by group type members is properly cleared.
	 * @param roleAssignmentId the existing role assignment element id.
	 * @throws RoleAssignmentNotFoundException if the role assignment is not found.
	 */
	void deleteRoleAssignment(String roleAssignmentId) throws RoleAssignmentNotFoundException;

	/**
	 * Delete all role assignments for a role.
	 * <p>
	 * All members are removed from the assignments and any implied membership
	 * granted by group type members is properly cleared.  This method is useful if a role is being deleted since
	 * role assignments must be deleted before a role.  This is an efficient method for deleting all role assignments
	 * of a role and its membership.
	 * </p>
	 * @param roleId the role element id to delete all role assignments.
	 */
	void deleteRoleAssignmentsByRole(String roleId);

    /**
     * Removes one principle from a role assignment and any nested GroupToUser implied role assignments.
     *
     * @param roleAssignmentId the role assignment element id to remove the principle from.
     * @param principal removed from the role assignment and any GroupToUser implied role assignments.
     */
    void removeMemberByContext(String roleAssignmentId, Principal principal);

    /**
     * Removes multiple principles from a role assignment and any nested GroupToUser implied role assignments.
     * This is more efficient that removing one at a time.
     *
     * @param roleAssignmentId the role assignment element id to remove the principles from.
     * @param principal to be removed from the role assignment and any GroupToUser implied role assignments.
     */
    void removeMembersByContext(String roleAssignmentId, Set<? extends Principal> principal) ;

	/**
	 * Checks if a role assignment exists in the context.
	 * @param contextId the role assignment is unique by context
	 * @param roleId the role assignment is unique by context, the role.
	 * @return true if the role is exists in the context.
	 */
    boolean roleAssignmentExists(String contextId, String roleId);

	/**
	 * Gets a role assignment.
	 * @param contextId the role assignment is unique by context
	 * @param roleId the role assignment is unique by context, the role.
	 * @return the role assignment.
	 * @throws RoleAssignmentNotFoundException if the role assignment is not found.
	 */
    RoleAssignment getRoleAssignment(String contextId, String roleId)
            throws RoleAssignmentNotFoundException;

	/**
	 * Gets a role assignment.
	 * @param id the role assignment element id.
	 * @return the role assignment.
	 * @throws RoleAssignmentNotFoundException if the role assignment is not found.
	 */
    RoleAssignment getRoleAssignmentById(String id) throws RoleAssignmentNotFoundException;

    /**
     * Gets role assignments within a context.
     * @param contextId the context to fetch role assignments for.
     * @return a set of role assignments for the context.
     */
    Set<RoleAssignment> getRoleAssignments(String contextId);

	/**
	 * Gets role assignment descriptors within a context.
	 * @param contextId the context to fetch role assignment descriptors for.
	 * @return a set of role assignment descriptors for the context.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptors(String contextId);

	/**
	 * Gets role assignments for a role.
	 * @param roleId the role element id to fetch role assignments for.
	 * @return a set of role assignments for the assigned role.
	 */
	Set<RoleAssignment> getRoleAssignmentsByRole(String roleId);

	/**
	 * Gets role assignment descriptors for a role.
	 * @param roleId the role element id to fetch role assignment descriptors for.
	 * @return a set of role assignment descriptors for the assigned role.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptorsByRole(String roleId);

    /**
     * Gets principals available to be added to a role assignment.
     * <p>
     * The members matching the member restrictions for the role assignment and not currently members are returned.
     * </p>
     * @param roleAssignmentId the role assignment element id to fetch available members for.
     * @return the principals (users, groups, etc.) available to be added to the role assignment.
     * @throws RoleAssignmentNotFoundException if the role assignment is not found.
     */
    Set<Principal> getUnassignedMembers(String roleAssignmentId) throws RoleAssignmentNotFoundException;

    /**
     * Checks if the principal assigned in the role.  Takes into account users getting roles via groups.
     * Context is used to determine groups the user is in.
     * @param basisId a context basis id to determine groups to check
     * @param member the member to check for the role
     * @param roleId the role ID to check for
     * @return true if the member has the role, false otherwise
     */
    boolean isPrincipalInRole(String basisId, Principal member, String roleId);

	/**
	 * Get the list of available role to assign within the given basis context
	 * @param basisId a context basis id to determine available roles
	 * @return the set of avaialable role that can be assigned to the given basis context
	 */
	Set<Role> getAvailableRoles(String basisId);

	/**
	 * Get the list of roles that are already assigned within the given basis contexts
	 * @param basisId a context basis id to determine assigned roles
	 * @return the set of roles that are already assigned to the given basis contexts
	 */
	Set<Role> getAssignedRoles(String basisId);

	/**
	 * Get the list of available role assignments to assign within a context.
	 * This is an efficient method that returns a RoleAssignment descriptor for each role that is not already assigned in the
	 * provided context.
	 * @param contextId a context basis id to determine available role assignments
	 * @return the set of available role assignments that can be assigned within the given basis context
	 */
	Set<RoleAssignmentDescriptor> getUnassignedRoleAssignmentDescriptors(String contextId);

	/**
	 * Get the list of role assignments within a context that a member is included.
	 * <p>
	 * This returns all of the roles that the member (a user, group, or role) has.
	 * </p>
	 * <p>
	 * The principal should include the Global context for roles within a context to be returned.
	 * </p>
	 * @param contextId the context to find the roles within.  Provide the Global context to get Global assigned roles.
	 * @param member the member to lookup role assignments for.
	 * @return a set of role assignment descriptors for the context and member.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptorsByContextAndMember(String contextId, Principal member);

	// Role context forms.

	RoleAssignment createRoleAssignment(RoleContext context, RoleDescriptor role, Set<Principal> members)
		throws RoleAssignmentExistsException, RoleNotFoundException, InvalidRoleAssignmentException,
				InvalidRoleMemberException;

	RoleAssignment getRoleAssignment(RoleContext context, RoleDescriptor role) throws RoleAssignmentNotFoundException;

	Set<RoleAssignment> getRoleAssignments(RoleContext context);

	Set<RoleAssignment> getRoleAssignmentsByRole(RoleDescriptor role);

	Set<RoleAssignment> getRoleAssignmentsByRoleContextAndMember(RoleContext context, Principal member);

	boolean isPrincipalInRole(RoleContext context, Principal member, RoleDescriptor role);

	void removeMemberByRoleContext(RoleContext context, Principal member);

	void removeMembersByRoleContext(RoleContext context, Set<Principal> members);
}

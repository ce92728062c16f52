package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException;

import java.util.Set;

/**
 * Service for managing {@link com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment} objects, which is a container for role and its members in a context.
 * 
 *
 */
public interface RoleAssignmentService {

	/**
	 * Creates the link between a role and principals in the given context.<br>
	 * 
	 * @param context
	 *            scope where principals are assigned in role.
	 * @param role
	 *            role for which the members will be assigned.
	 * @param members
	 *            principals that are assigned to the role.
	 * @return created {@link RoleAssignment}.
	 * @throws RoleAssignmentExistsException
	 *             thrown if role and members are already assigned to the role
	 *             in the specified context.
	 * @throws RoleNotFoundException
	 *             thrown if the supplied role was not found.
	 * @throws InvalidRoleAssignmentException
	 *             thrown when role cannot be assigned in the
	 *             context. For instance, if the role is of a system type.
	 * @throws InvalidRoleMemberException
	 *             thrown when role cannot be assigned to a member in the
	 *             context. For instance if the user is not found in context or if the member already has a role
	 *             assigned to the role is of a system type.
	 */
	RoleAssignment createRoleAssignment(Context context, RoleDescriptor role, Set<Principal> members)
			throws RoleAssignmentExistsException, RoleNotFoundException, InvalidRoleAssignmentException,
			InvalidRoleMemberException;

	/**
	 * Creates the link between a role and principals in the given context.<br>
	 * 
	 * @param contextId
	 *            context where principal is assigned in role.
	 * @param roleName
	 *            role to which the principal will be assigned in the context.
	 * @param members
	 *            principals that are assigned to the role.
	 * @return created {@link RoleAssignment}.
	 * @throws RoleAssignmentExistsException
	 *             thrown if role and principals are already assigned to the role in the specified context.
	 * @throws RoleNotFoundException
	 *             thrown if the supplied role was not found.
	 * @throws InvalidRoleAssignmentException
	 *             thrown when role cannot be assigned in the
	 *             context. For instance, if the role is of a system type.
	 * @throws InvalidRoleMemberException
	 *             thrown when role cannot be assigned to a member in the
	 *             context. For instance if the user is not found in context or if the member already has a role
	 *             assigned to the role is of a system type.
	 */
	RoleAssignment createRoleAssignment(String contextId, String roleName, Set<Principal> members)
			throws RoleAssignmentExistsException, RoleNotFoundException, InvalidRoleAssignmentException,
			InvalidRoleMemberException;

	/**
	 * Creates set of link between list of roles and principals in the given
	 * context.<br>
	 * 
	 * @param contextID
	 *            context where principal is assigned in role.
	 * @param rolesNames
	 *            list of roles to which the principal will be assigned in the
	 *            context.
	 * @param members
	 *            principals that are assigned to the role.
	 * @return set of created {@link RoleAssignment role assignment} objects.
	 * @throws RoleAssignmentExistsException
	 *             thrown if role and principals are already assigned to the role
	 *             in the specified context.
	 * @throws RoleNotFoundException
	 *             thrown if one of the supplied roles was not found.
	 * @throws InvalidRoleAssignmentException
	 *             thrown when one of the roles cannot be assigned in the
	 *             context. For instance, if one of the roles is of a system
	 *             type.
	 * @throws InvalidRoleMemberException
	 *             thrown when role cannot be assigned to a member in the
	 *             context. For instance if the user is not found in context or
	 *             if the member already has a role assigned to the role is of a
	 *             system type.
	 */
	Set<RoleAssignment> createRoleAssignments(String contextID, Set<String> rolesNames, Set<Principal> members)
			throws RoleAssignmentExistsException, RoleNotFoundException, InvalidRoleAssignmentException,
			InvalidRoleMemberException;

	/**
	 * Updates an existing {@link RoleAssignment} with a new set of members. All
	 * existing members, not included in the {@code roleAssignment} will be
	 * removed from the assignment.
	 * 
	 * @param roleAssignment
	 *            object containing the new members to be assigned.
	 * @return updated version of the {@link RoleAssignment} object.
	 * @throws RoleAssignmentNotFoundException
	 *             thrown if the {@code roleAssignment} does not reference an
	 *             existing assignment between a role and a context.
	 * @throws InvalidRoleMemberException
	 *             thrown when at least one of the members cannot be assigned
	 *             to the assignment.
	 */
	RoleAssignment updateRoleAssignment(RoleAssignment roleAssignment)
			throws RoleAssignmentNotFoundException, InvalidRoleMemberException;

	/**
	 * Deletes the whole role assignment. Members will also be removed.
	 * 
	 * @param roleAssignment
	 *            object to be deleted.
	 * @throws RoleAssignmentNotFoundException
	 *             thrown if the {@code roleAssignment} does not reference an
	 *             existing assignment between a role and a context.
	 */
	void deleteRoleAssignment(RoleAssignment roleAssignment)
			throws RoleAssignmentNotFoundException;

	/**
	 * Deletes the whole role assignment. Members will also be removed.
	 * 
	 * @param roleAssignmentId
	 *            identifier of the object that will be removed.
	 * @throws RoleAssignmentNotFoundException
	 *             thrown if the {@code roleAssignmentId} does not reference an
	 *             existing assignment between a role and a context.
	 */
	void deleteRoleAssignment(String roleAssignmentId)
			throws RoleAssignmentNotFoundException;

	/**
	 * Deletes all role assignments identified with their IDs. Members will also
	 * be removed from these assignments.
	 * 
	 * @param roleAssignmentIds
	 *            objects to be deleted.
	 * @throws RoleAssignmentNotFoundException
	 *             thrown if at least one of {@code roleAssignmentIds} does not
	 *             reference an existing assignment between a role and a context.
	 */
	void deleteRoleAssignments(Set<String> roleAssignmentIds) throws RoleAssignmentNotFoundException;

	/**
	 * Deletes all role assignments containing the role specified as an argument. Members will also
	 * be removed from these assignments.
	 *
	 * @param role
	 *            role whose assignments are deleted.
	 */
	void deleteRoleAssignmentsByRole(RoleDescriptor role);
	
	/**
	 * Removes member from assignment in the given context. This interface is
	 * equivalent of calling {@link #removeMembersByContext(Context,
	 * Set)} with only one member to be removed.
	 * 
	 * @param context
	 *            context from which the member should be removed.
	 * @param member
	 *            member to be removed.
	 */
	void removeMemberByContext(Context context, Principal member);

	/**
	 * Removes member from assignment in the given context. This interface is
	 * equivalent of calling {@link #removeMembersByContext(Context,
	 * Set)} with only one member to be removed. Instead of {@link Context},
	 * context ID is used as argument.
	 * 
	 * @param contextId
	 *            ID of the context from which the member should be removed.
	 * @param member
	 *            member to be removed.
	 */
	void removeMemberByContext(String contextId, Principal member);

	/**
	 * Removes principals from assignment in the given context.<br>
	 * This method will propagate non SQL exceptions (exceptions that have cause
	 * and aren't PersistenceException). This method also takes into
	 * consideration that some providers are using website assignment in this
	 * module, in which case role assignment may be ignored by the
	 * service.
	 * 
	 * @param context
	 *            context from which the members should be removed.
	 * @param members
	 *            members to be removed, cannot be null.
	 */
	void removeMembersByContext(Context context, Set<? extends Principal> members);

	/**
	 * Removes principals from assignment in the given context.<br>
	 * This method will propagate non SQL exceptions (exceptions that have cause
	 * and aren't PersistenceException). This method also takes into
	 * consideration that some providers are using website assignment in this
	 * module, in which case role assignment may be ignored by the
	 * service.<br>
	 * Instead of {@link Context}
	 * context ID is used as argument.
	 *
	 * @param contextID
	 * 			ID of the context from which the members should be removed.
	 * @param members
	 *            members to be removed, cannot be null.
	 */
	void removeMembersByContext(String contextID, Set<? extends Principal> members);

	/**
	 * Check if there is any assignment between the role and context
	 * 
	 * @param context
	 *            in which the role could be published.
	 * @param role
	 *            that could be assigned in context.
	 * @return true if assignment exists or false if it doesn't.
	 */
	boolean roleAssignmentExists(Context context, RoleDescriptor role);

	/**
	 * Check if there is any assignment between the role and context
	 *
	 * @param contextID
	 * 			ID of the context in which the role could be published.
	 * @param roleName
	 *            that could be assigned in context.
	 * @return true if assignment exists or false if it doesn't.
	 */
	boolean roleAssignmentExists(String contextID, String roleName);

	/**
	 * Retrieves a {@link RoleAssignment} corresponding to the given role and
	 * context.
	 * 
	 * @param context
	 *            for which the assignment is defined.
	 * @param role
	 *            for which the assignment is defined.
	 * @return {@link RoleAssignment} object with the members attached to it.
	 * @throws RoleAssignmentNotFoundException
	 *             thrown if the assignment between the given role and context
	 *             does not exist.
	 */
	RoleAssignment getRoleAssignment(Context context, RoleDescriptor role)
			throws RoleAssignmentNotFoundException;

	/**
	 * Retrieves a {@link RoleAssignment} corresponding to the given role and
	 * context.
	 *
	 * @param contextId
	 *            ID of the context for which the assignment is defined.
	 * @param roleName
	 *            for which the assignment is defined.
	 * @return {@link RoleAssignment} object with the members attached to it.
	 * @throws RoleAssignmentNotFoundException
	 *             thrown if the assignment between the given role and context
	 *             does not exist.
	 */
	RoleAssignment getRoleAssignment(String contextId, String roleName)
			throws RoleAssignmentNotFoundException;

	/**
	 * Retrieves a {@link RoleAssignment} by its ID.
	 * 
	 * @param id
	 *            ID of {@link RoleAssignment}.
	 * @return {@link RoleAssignment} object with the members attached to it.
	 * @throws RoleAssignmentNotFoundException
	 *             thrown if no role assignment with the given ID exists.
	 */
	RoleAssignment getRoleAssignmentById(String id)
			throws RoleAssignmentNotFoundException;

	/**
	 * Retrieves all role assignments that are assigned in the given context.
	 * 
	 * @param context
	 *            for which the role assignments are wanted, can be null. If
	 *            null, all roles are returned.
	 * @return set of {@link RoleAssignment} objects.
	 */
	Set<RoleAssignment> getRoleAssignments(Context context);

	/**
	 * Retrieves all role assignments that are assigned in the given context.
	 *
	 * @param contextId
	 *            for which the role assignments are wanted.
	 *            If null, all roles are returned.
	 * @return set of {@link RoleAssignment} objects.
	 */
	Set<RoleAssignment> getRoleAssignments(String contextId);

	/**
	 * Retrieves descriptors of all role assignments that are assigned in the given context.
	 *
	 * @param contextId
	 *            for which the role assignment descriptors are wanted, can be null. If
	 *            null, the descriptors of all roles are returned.
	 * @return set of {@link RoleAssignmentDescriptor} objects.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptors(String contextId);

	/**
	 * Retrieves descriptors of all role assignments that are assigned in the given context.
	 *
	 * @param context
	 *            for which the role assignment descriptors are wanted, can be null. If
	 *            null, the descriptors of all roles are returned.
	 * @return set of {@link RoleAssignmentDescriptor} objects.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptors(Context context);

	/**
	 * Retrieves all role assignments where the specified principal is a member
	 * in one of the role assignments.
	 * 
	 * @param member
	 *            is a member of one or more role assignments that are returned
	 *            by the method.
	 * @return set of {@link RoleAssignment} objects.
	 */
	Set<RoleAssignment> getRoleAssignmentsByMember(Principal member);

	/**
	 * Retrieves all role assignments that correspond to the given role.
	 * Depending on the {@link RoleDescriptor#getContext()} property, this
	 * function either returns all assignments between provided role and any
	 * context or only one assignment between an exact (role, context) pair.
	 * 
	 * @param role
	 *            for which the role assignments should be gathered.
	 * @return set of {@link RoleAssignment} objects.
	 */
	Set<RoleAssignment> getRoleAssignmentsByRole(RoleDescriptor role);

	/**
	 * Retrieves all role assignment descriptors that correspond to the given role.
	 * Depending on the {@link RoleDescriptor#getContext()} property, this
	 * function either returns all assignments between provided role and any
	 * context or only one assignment between an exact (role, context) pair.
	 * 
	 * @param role
	 *            for which the role assignments should be gathered.
	 * @return set of {@link RoleAssignmentDescriptor} objects.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptorsByRole(RoleDescriptor role);
	

	/**
	 * Retrieves principal that are not assigned to the given role.
	 * 
	 * @param roleAssignmentId
	 *            ID of the role assignment for which the members will be
	 *            returned.
	 * @return set of {@link Principal}.
	 * @throws RoleAssignmentNotFoundException
	 *             thrown if the {@code roleAssignmentId} property does not
	 *             reference a valid role assignment
	 */
	Set<Principal> getUnassignedMembers(String roleAssignmentId) throws RoleAssignmentNotFoundException;

	/**
	 * Check if provided {@link Principal} is assigned into specified
	 * {@link Role} in the given context.
	 * 
	 * @param context
	 *            in which assignment for specified role exist.
	 * @param principal
	 *            principal to be checked in provided context for by role
	 * @param role
	 *            to be checked against the context
	 * 
	 * @return true if principals are assigned to the role, false otherwise
	 */
	boolean isPrincipalInRole(Context context, Principal principal, RoleDescriptor role);

	/**
	 * Check if provided {@link Principal} is assigned into specified
	 * {@link Role} in the given context.
	 *
	 * @param contextID
	 *            ID of the context in which assignment for specified role exist.
	 * @param principal
	 *            principal to be checked in provided context for by role
	 * @param roleName
	 *            to be checked against the context
	 *
	 * @return true if principals are assigned to the role, false otherwise
	 */
	boolean isPrincipalInRole(String contextID, Principal principal, String roleName);

	/**
	 * Check if the specified role assignment exists between the role and context
	 * 
	 * @param context
	 *            in which the role could be published.
	 * @param role
	 *            that could be assigned in context.
	 * @return true if assignment exists or false if it doesn't.
	 */
	boolean exists(Context context, RoleDescriptor role);

	/**
	 * Check if the specified role assignment exists between the role and context
	 *
	 * @param contextID
	 *            ID of the context in which the role could be published.
	 * @param role
	 *            that could be assigned in context.
	 * @return true if assignment exists or false if it doesn't.
	 */
	boolean exists(String contextID, String role);

	/**
	 * Get roles that are available for a given context, meaning the full list
	 * of available roles in the specified context. System roles are included.
	 * 
	 * @param context
	 *            for which to return the available roles
	 * @return set of {@link Role} that are available in a given context
	 */
	Set<Role> getAvailableRoles(Context context);

	/**
	 * Get roles as a set of assigned roles in a given context
	 * 
	 * @param context
	 *            for which to return the assigned roles
	 * @return set of {@link Role} that are assigned within the context
	 */
	Set<Role> getAssignedRoles(Context context);

	/**
	 * Get roles that are not assigned in a given context
	 * 
	 * @param context
	 *            for which to return the roles that are not assigned
	 * @return set of {@link Role} that are not assigned within the context
	 */
	Set<Role> getUnassignedRoles(Context context);

	/**
	 * Retrieves all role assignments containing the specified principal and defined for the specified context.
	 *
	 * @param context is the context in which the role assignments must be retrieved.
	 * @param principal is a member of one or more role assignments that are returned
	 *            by the method.
	 * @return set of {@link RoleAssignment} objects.
	 */
	Set<RoleAssignment> getRoleAssignmentsByContextAndMember(Context context, Principal principal);

	/**
	 * Retrieves descriptors of all role assignments containing the specified principal and defined for the specified context.
	 *
	 * @param context is the context in which the role assignment descriptors must be retrieved.
	 * @param principal is a member of one or more role assignments that are returned
	 *            by the method.
	 * @return set of {@link RoleAssignmentDescriptor RoleAssignmentDescriptors} objects.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptorsByContextAndMember(Context context, Principal principal);

	/**
	 * Retrieves descriptors of all role assignments containing the specified principal and defined for the specified context.
	 *
	 * @param contextId is the ID of the context in which the role assignment descriptors must be retrieved.
	 * @param principal is a member of one or more role assignments that are returned
	 *            by the method.
	 * @return set of {@link RoleAssignmentDescriptor RoleAssignmentDescriptors} objects.
	 */
	Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptorsByContextAndMember(String contextId, Principal principal);
}

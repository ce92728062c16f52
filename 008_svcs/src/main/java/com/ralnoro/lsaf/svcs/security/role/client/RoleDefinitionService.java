package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRolePrivilegeAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException;

import java.util.Set;

/**
 * Service for managing {@link com.ralnoro.lsaf.svcs.security.role.client.Role} and {@link com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor} objects, which is the basic
 * unit through which they are retrieved and persisted.
 * 
 *
 */
public interface RoleDefinitionService {
	/**
	 * Persists Role in repository data source (e.g. database). Supports system
	 * and content roles persistence.
	 * 
	 * @param context
	 *            in which role is to be created. For system roles, this must be
	 *            the system context.
	 * @param name
	 *            of the {@link Role role}.
	 * @param description
	 *            of the {@link Role role}.
	 * @param privileges
	 *            to be granted by the {@link Role role}. The list of
	 *            {@link Privilege privileges} should be non-null and non-empty.
	 * @return valid database persisted instance of {@link Role} object.
	 * @throws RoleExistsException
	 *             thrown when the role cannot be created in the repository due
	 *             to name (and context) conflict - there is another role with
	 *             the same name in the given context.
	 * @throws InvalidRolePrivilegeAssignmentException
	 *             thrown when role cannot be assigned to a member in the
	 *             context or when no privilege is assigned
	 */
	Role createRole(Context context, String name, String description, Set<Privilege> privileges)
			throws RoleExistsException, InvalidRolePrivilegeAssignmentException;

	/**
	 * Persists Role in repository data source (e.g. database). Supports system
	 * and content roles persistence.
	 *
	 * @param contextID
	 *            in which role is to be created. For system roles, this must be
	 *            the system context.
	 * @param name
	 *            of the {@link Role role}.
	 * @param description
	 *            of the {@link Role role}.
	 * @param privilegeIds
	 *            identifiers of {@link Privilege privileges} to be granted by the {@link Role role}. The list of
	 *            {@link Privilege privileges} should be non-null and non-empty.
	 * @return valid database persisted instance of {@link Role} object.
	 * @throws RoleExistsException
	 *             thrown when the role cannot be created in the repository due
	 *             to name (and context) conflict - there is another role with
	 *             the same name in the given context.
	 * @throws InvalidRolePrivilegeAssignmentException
	 *             thrown when role cannot be assigned to a member in the
	 *             context or when no privilege is assigned
	 */
	Role createRole(String contextID, String name, String description, Set<String> privilegeIds)
			throws RoleExistsException, InvalidRolePrivilegeAssignmentException;

	/**
	 * Updates Role persisted in repository data source (e.g. database).
	 *
	 *
	 * @param role
	 *            to be saved in the repository data source.
	 * @return valid database persisted instance of {@link Role} object.
	 * @throws RoleNotFoundException
	 *             thrown when the role cannot be found in the repository data
	 *             source (e.g. database).
	 * @throws RoleExistsException
	 *             thrown when the role cannot be updated in the repository as
	 *             there is already a role with the same name in the same context.
	 * @throws InvalidRolePrivilegeAssignmentException
	 *             thrown when one or more of the {@link Privilege privileges}
	 *             is already assigned to another {@link Role role} within the same context.
	 */
	Role updateRole(Role role)
			throws RoleNotFoundException, RoleExistsException, InvalidRolePrivilegeAssignmentException;

	/**
	 * Delete content role.
	 *
	 *
	 * @param roleID
	 *            identify the content role which should be deleted
	 * @throws RoleNotFoundException
	 *             thrown if supplied role is not present in the repository.
	 */
	void deleteRole(String roleID) throws RoleNotFoundException;

	/**
	 * Checks if the role with the given is already present in the given context.
	 * 
	 * @param context
	 *            in which existence is checked for
	 * @param name
	 *            of role to check for existence
	 */
	boolean roleExists(Context context, String name);

	/**
	 * Checks if the role with the given is already present in the given context.
	 *
	 * @param contextID
	 *            ID of the context in which existence is checked for
	 * @param name
	 *            of role to check for existence
	 */
	boolean roleExists(String contextID, String name);

	/**
	 * Retrieve the instance of the role by name and context.
	 * 
	 * @param context
	 *            of the role which is fetched
	 * @param name
	 *            of the role to be fetched.
	 * @return instance of {@link RoleDescriptor}.
	 * @throws RoleNotFoundException
	 *             thrown if the requested role is not found in the given context
	 */
	RoleDescriptor getRoleDescriptorByName(Context context, String name) throws RoleNotFoundException;

	/**
	 * Retrieve the instance of the role by name and context.
	 *
	 * @param context
	 *            of the role which is fetched
	 * @param name
	 *            of the role to be fetched.
	 * @return instance of {@link Role}.
	 * @throws RoleNotFoundException
	 *             thrown if the requested role is not found in the given context
	 */
	Role getRoleByName(Context context, String name) throws RoleNotFoundException;

	/**
	 * Retrieve the instances of the roles by ID.
	 *
	 * @param roleID
	 *            of the role which is fetched.
	 * @return instance of {@link RoleDescriptor}.
	 * @throws RoleNotFoundException
	 *             thrown if there is no role with specified ID present
	 */
	RoleDescriptor getRoleDescriptorById(String roleID) throws RoleNotFoundException;

	/**
	 * Retrieve the instances of the roles by ID.
	 *
	 * @param roleID
	 *            of the role which is fetched.
	 * @return instance of {@link Role}.
	 * @throws RoleNotFoundException
	 *             thrown if there is no role with specified ID present
	 */
	Role getRoleById(String roleID) throws RoleNotFoundException;

	/**
	 * Retrieve the descriptors of the roles by their IDs.
	 *
	 * @param roleIDs
	 *            of the roles which are fetched.
	 * @return instance of a set of {@link RoleDescriptor} (including instances of subclass {@link Role})
	 */
	Set<RoleDescriptor> getRoleDescriptorsByIds(Set<String> roleIDs);

	/**
	 * Retrieve the instances of the roles by their IDs.
	 *
	 * @param roleIDs
	 *            of the roles which are fetched.
	 * @return instance of a set of {@link Role} entries
	 */
	Set<Role> getRolesByIds(Set<String> roleIDs);

	/**
	 * Retrieve all roles assigned to provided context as their names.
	 * 
	 * @param context
	 *            for which the roles will be retrieved
	 * @return {@link Set} of {@link RoleDescriptor} entries.
	 */
	Set<RoleDescriptor> getRoleDescriptorsByContext(Context context);

	/**
	 * Retrieve all roles assigned to provided context as their names.
	 *
	 * @param contextID
	 *            for which the roles will be retrieved
	 * @return {@link Set} of {@link RoleDescriptor} entries.
	 */
	Set<RoleDescriptor> getRoleDescriptorsByContext(String contextID);

	/**
	 * Retrieve all roles assigned to provided context
	 * 
	 * @param context
	 *            for which the roles will be retrieved
	 * @return {@link Set} of {@link Role} entries.
	 */
	Set<Role> getRolesByContext(Context context);

	/**
	 * Retrieve all roles that contain the given privilege.
	 * 
	 * @param privilege
	 *            to which sould be assigned to the roles.
	 * @return {@link Set} of {@link RoleDescriptor} entries.
	 */
	Set<RoleDescriptor> getRoleDescriptorsByPrivilege(Privilege privilege);

	/**
	 * Retrieve all roles that contain the given privilege.
	 * 
	 * @param context
	 *            in which roles should be retrieved
	 * @param privilege
	 *            to which sould be assigned to the roles.
	 * @return {@link Set} of {@link RoleDescriptor} entries.
	 */
	Set<RoleDescriptor> getRoleDescriptorsByContextAndPrivilege(Context context, Privilege privilege);

	/**
	 * Retrieve all roles that contain the given privilege.
	 *
	 * @param contextID
	 *            in which roles should be retrieved
	 * @param privilegeID
	 *            to which sould be assigned to the roles.
	 * @return {@link Set} of {@link RoleDescriptor} entries.
	 */
	Set<RoleDescriptor> getRoleDescriptorsByContextAndPrivilege(String contextID, String privilegeID);

}

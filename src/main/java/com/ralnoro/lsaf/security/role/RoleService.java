/*
 * Contract for creating, updating, deleting and querying roles scoped to contexts, and for
 * checking principal membership and privileges. Roles are addressed either by id or by name plus
 * context. Lookups come in two forms: the full Role, or a RoleDescriptor without Role's revision
 * and members. A role can be attached to another context as an inherited role with its own member
 * set. Single-item lookups declare RoleNotFoundException, while the set-returning queries declare
 * no checked exception.
 */
package com.ralnoro.lsaf.security.role;

import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.privilege.PrivilegeNotFoundException;

import java.util.Set;

public interface RoleService {

	/**
	 * privilegeIds that match no privilege are signalled with PrivilegeNotFoundException, and
	 * rejected members with InvalidRoleMemberException.
	 */
	Role createRole(String context, String assignedContext, String name, Set<String> privilegeIds, Set<Principal> members)
			throws RoleExistsException, PrivilegeNotFoundException, InvalidRoleMemberException;

	Role addInheritedRole(String roleId, String assignedContextId, Set<Principal> members) throws RoleExistsException, RoleNotFoundException, InvalidRoleMemberException;

	Role updateRole(Role role) throws RoleNotFoundException, RoleExistsException, RoleUpdateException, PrivilegeNotFoundException, InvalidRoleMemberException;

	void deleteRole(String id) throws RoleNotFoundException;

	boolean roleExists(String roleId, String context);

	boolean inheritedRoleExists(String name, String context);

	Role getRoleByName(String roleId, String context) throws RoleNotFoundException;

	RoleDescriptor getRoleDescriptorByName(String roleId, String context) throws RoleNotFoundException;

	Role getRoleById(String id) throws RoleNotFoundException;

	RoleDescriptor getRoleDescriptorById(String id) throws RoleNotFoundException;

	Set<Role> getRolesByIds(Set<String> ids);

	Set<Role> getRolesByContext(String context);

	Set<RoleDescriptor> getRoleDescriptorsByContext(String context);

	void removePrincipalFromRoles(String context, Principal principal);

	void removePrincipalsFromRoles(String context, Set<Principal> principals);

	boolean isPrincipalInRole(String context, Principal principal);

	Set<RoleDescriptor> getRoleDescriptorsByContextAndPrincipal(String context, Principal principal);

	Set<RoleDescriptor> getRoleDescriptorsByContextAndPrivilege(String context, String privilegeId) throws PrivilegeNotFoundException;

	Set<RoleDescriptor> getInheritedRoleDescriptorsByRole(String id) throws RoleNotFoundException;

	boolean hasPrivilege(String context, String privilegeId, Principal principal);
}

package com.ralnoro.hls.security.role;

import com.ralnoro.hls.security.membership.exception.MemberNotFoundException;
import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.security.privilege.Privilege;
import com.ralnoro.hls.security.privilege.exception.PrivilegeNotFoundException;
import com.ralnoro.hls.security.role.exception.InvalidRoleMemberException;
import com.ralnoro.hls.security.role.exception.RoleAssignmentNotFoundException;
import com.ralnoro.hls.security.role.exception.RoleNotFoundException;

import java.util.Set;

/**
 * Contract for reading and changing role assignments: lookups by role context, role or principal,
 * membership and privilege checks, and removal of principals from a context's assignments.
 */
public interface RoleAssignmentService
{
    public RoleAssignment getRoleAssignment(AssignedRole assignedRole) throws RoleAssignmentNotFoundException;
   

    /*
     * For a given RoleAssignment add, remove, or update the
     * specified principals for that role.
     */
    public RoleAssignment updateRoleAssignment(RoleAssignment roleAssignment) 
            throws RoleAssignmentNotFoundException, RoleNotFoundException, InvalidRoleMemberException;
    
    
    /*
     * Methods for removing a Principal from a role.
     */
    public void removeFromRoleAssignmentsOfRoleContext(RoleContext roleContext, Principal member);
    /**
     * Set form of removeFromRoleAssignmentsOfRoleContext, taking several members in one call.
     */
    public void removeMembersFromRoleAssignmentsOfRoleContext(RoleContext roleContext, Set<Principal> members);
    
    public Set<RoleAssignment> getRoleAssignments(RoleContext roleContext);
    public Set<RoleAssignment> getRoleAssignmentsByRoleContextAndPrincipal(RoleContext roleContext, Principal member);
    public Set<RoleAssignment> getRoleAssignmentsByRole(RoleDescriptor role);
    
    
    /**
     * Declares no checked exception, unlike getRoleAssignment, so a missing assignment cannot be
     * reported here by RoleAssignmentNotFoundException.
     */
    public boolean isPrincipalInRole(AssignedRole assignedRole, Principal principal);
    public Set<AssignedRole> getAssignedRolesByPrincipal(RoleContext roleContext, Principal principal);
    
    
    
    /*
     * Check to see if we the following conditions for the specified user:
     *    1. principal is a member
     *    2. role that provides privilege is assigned to group/user
     */
    public boolean hasPrivilegeAtContext(Privilege privilege, RoleContext roleContext, Principal user) throws MemberNotFoundException, PrivilegeNotFoundException;
}

package com.ralnoro.lsaf.svcs.security.privilege.impl.dao;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;

import java.util.Set;

/**
 * An assignment ties one privilege to one context and holds the principals granted it, so exists
 * and findByPrivilege look it up by context and privilege. update takes the members to add and the
 * members to remove rather than a full member list, so callers pass the difference.
 * findDescriptorsByPrincipal returns descriptors, which carry no members.
 */
public interface PrivilegeAssignmentDao {

	/**
	 * Create a new privilege assignment in the repository
	 * 
	 * @param pa
	 * @return the PrivilegeAssignment created 
	 */
	PrivilegeAssignment create(PrivilegeAssignment pa);

	/**
	 * Update a privilege assignment in the repository
	 * 
	 * @param pa
	 * @param membersToAdd
	 * @param membersToRemove
	 * @return The updated privilege assignment
	 */
	PrivilegeAssignment update(PrivilegeAssignment pa, Set<Principal> membersToAdd, Set<Principal> membersToRemove);

	/**
	 * Delete a privilege assignment from the repository
	 * 
	 * @param p The privilege assignment to be deleted
	 * @return <code>true</code> if privilege assignment was deleted
	 */
	boolean delete(PrivilegeAssignment p);

	/**
	 * Checks if a given privilege assignment already exists for its context
	 * 
	 * @param pa
	 * @return true if privilege assignment exists
	 */
	boolean exists(PrivilegeAssignment pa);

	/**
	 * Check if a given privilege is assigned to a principal
	 * 
	 * @param pc
	 *            The privilege context
	 * @param priv
	 *            The given privilege
	 * @param p
	 *            The principal
	 * @return boolean of <code>true</code> if given principal has been assigned the
	 *         given privilege
	 */
	boolean isAssigned(PrivilegeContext pc, Privilege priv, Principal p);

	/**
	 * Find a privilege assignment by identifier
	 * 
	 * @param identifier
	 * @return The matching privilege assignment
	 */
	PrivilegeAssignment findByIdentifier(String identifier);

	/**
	 * Find the privilege assignment by context and privilege
	 * 
	 * @param pc The privilege context
	 * @param p
	 *            The privilege
	 * @return The matching privilege assignment
	 */
	PrivilegeAssignment findByPrivilege(PrivilegeContext pc, Privilege p);

	/**
	 * Finds privilege assignment descriptors by principal
	 * 
	 * @param pc
	 * @param p
	 * @return set of PrivilegeAssignmentDescriptor
	 */
	Set<PrivilegeAssignmentDescriptor> findDescriptorsByPrincipal(PrivilegeContext pc, Principal p);

}

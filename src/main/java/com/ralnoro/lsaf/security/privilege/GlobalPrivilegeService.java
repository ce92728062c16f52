package com.ralnoro.lsaf.security.privilege;

import com.ralnoro.lsaf.security.principal.PrincipalNotFoundException;
import com.ralnoro.lsaf.security.user.UserDescriptor;

import java.util.Set;

/**
 * Interface for the Global Privilege Service which can be used to assign global privileges to users and get a list of
 * grantees for a given global privilege.
 */
public interface GlobalPrivilegeService {

    /**
     * Assigns a global privilege to the given principal.
     * @param principalId the identifier of the principal to add the privilege to
     * @param privilegeId the identifier of the privilege to add
     * @throws PrincipalNotFoundException if the given principal was not found
     * @throws PrivilegeNotFoundException if the privilege was not found
     */
    public void grantPrivilege(String principalId, String privilegeId) throws PrincipalNotFoundException, PrivilegeNotFoundException;

    /**
     * Grants a collection of global privileges to the given principal.
     * @param principalId the identifier of the principal to grant the privileges to
     * @param privilegeIds the identifiers of the privileges to grant
     * @throws PrincipalNotFoundException if the given principal was not found
     * @throws PrivilegeNotFoundException if one or more privileges were not found
     */
    public void grantPrivileges(String principalId, Set<String> privilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException;

    /**
     * Grants a collection of global privileges to the given users.
     * @param userIds the identifiers of the users to grant the privileges to
     * @param privilegeIds the identifiers of the privileges to grant
     * @throws PrincipalNotFoundException if the one or more users were not found
     * @throws PrivilegeNotFoundException if one or more privileges were not found
     */
    public void grantPrivilegesToUsers(Set<String> userIds, Set<String> privilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException;

    /**
     * Removes a privilege from a given principal.
     * @param principalId the identifier of the principal to remove the privilege from
     * @param privilegeId the identifier of the privilege to remove
     * @throws PrincipalNotFoundException if the given principal was not found
     * @throws PrivilegeNotFoundException if the privilege was not found
     */
    public void revokePrivilege(String principalId, String privilegeId) throws PrincipalNotFoundException, PrivilegeNotFoundException;

    /**
     * Removes a set of privileges from the given principal.
     * @param principalId the identifier of the principal to remove the privileges from
     * @param privilegeIds the identifiers of the privileges to remove
     * @throws PrincipalNotFoundException if the given principal was not found
     * @throws PrivilegeNotFoundException if one or more privileges were not found
     */
    public void revokePrivileges(String principalId, Set<String> privilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException;

    /**
     * Removes a set of privileges from the given users.
     * @param userIds the identifiers of the users to remove privileges from
     * @param privilegeIds the identifiers of the privileges to remove
     * @throws PrincipalNotFoundException if one or more users were not found
     * @throws PrivilegeNotFoundException if one or more privileges were not found
     */
    public void revokePrivilegesFromUsers(Set<String> userIds, Set<String> privilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException;

    /**
     * Removes all global privileges from the given principal.
     * @param principalId the identifier of the principal to remove all privileges from
     * @throws PrincipalNotFoundException if the given principal was not found
     */
    public void revokeAllPrivileges(String principalId) throws PrincipalNotFoundException;

    /**
     * Replaces the given principal privileges with the specified ones.
     * @param principalId the identifier of the principal to set the privileges to
     * @param privilegeIds the identifiers of the privileges to set
     * @throws PrincipalNotFoundException if the principal was not found
     * @throws PrivilegeNotFoundException if one or more privileges were not found
     */
    public void setPrivileges(String principalId, Set<String> privilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException;

    /**
     * Returns all global privileges assigned to the given principal.
     * @param principalId the identifier of the principal to resolve the privileges for
     * @return all global privileges assigned to the given principal
     * @throws PrincipalNotFoundException if the given principal was not found
     */
    public Set<GlobalPrivilege> getGrantedPrivileges(String principalId) throws PrincipalNotFoundException;

    /**
     * Returns all users who have been granted the given global privilege.
     *
     * @param privilegeId the id of the privilege to find users for
     * @return all user descriptors that have the privilege
     * @throws PrivilegeNotFoundException if the privilege was not found
     */
    public Set<UserDescriptor> getGrantees(String privilegeId) throws PrivilegeNotFoundException;

    /**
     * Returns all users who have been granted at least one of the given global privileges.
     *
     * @param privilegeIds the privilege ids to find users for
     * @return a set of users that have at least one of the specified privileges
     * @throws PrivilegeNotFoundException if one or more of the given privileges were not found
     */
    public Set<UserDescriptor> getAllGrantees(Set<String> privilegeIds) throws PrivilegeNotFoundException;

    /**
     * Checks whether a given principal has a specific global privilege.
     *
     * @param principalId the identifier of the principal to check
     * @param privilegeId the id of the privilege to check
     * @return {@code true} if the principal has the given privilege granted, {@code false} otherwise
     */
    public boolean hasPrivilege(String principalId, String privilegeId);

    /**
     * Provides a list of all the available global privileges that can be assigned.
     *
     * @return a list of available global privileges.
     */
    public Set<GlobalPrivilege> getAvailablePrivileges();
}

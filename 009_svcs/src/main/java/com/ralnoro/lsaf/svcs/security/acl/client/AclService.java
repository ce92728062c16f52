package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Access-Control List Service.
 *
 */
public interface AclService {

	// ======================================================
	// M E T H O D S
	// ======================================================

	/**
	 * Populates an Acl from a persistent Acl. The Acl is identified by the
	 * securable identifies.
	 * 
	 * @param securable
	 *            The securable identifies
	 * @return the Acl
	 * @throws AclNotFoundException
	 *             if no securable (identified by the securable identity) exists
	 */
	Acl getAcl(final AclSecurable securable) throws AclNotFoundException;

	/**
	 * Populates an Acl from a securable DefaultAcl.
	 * 
	 * @param securable
	 *            The securable identifies
	 * @return the Acl
	 * @throws AclNotFoundException
	 *             if no securable (identified by the securable identity) exists
	 */
	DefaultAcl getDefaultAcl(final DefaultAclSecurable securable) throws AclNotFoundException;

	/**
	 * Saves an Acl to a persistent Acl. The securable associated to this Acl
	 * must already exist and must not have been modified.
	 * 
	 * @param acl
	 *            The Acl to save
	 * @return the updated Acl
	 * @throws AclNotFoundException
	 *             if no securable (identified by the securable identity) exists
	 * @throws AclUpdateException
	 *             if securable has been modified
	 */
	Acl updateAcl(final Acl acl) throws AclNotFoundException, AclUpdateException;

	/**
	 * Saves a DefaultAcl to a persistent Acl. The securable associated to this 
	 * Acl must already exist and must not have been modified.
	 * 
	 * @param defaultAcl The DefaultAcl to save
	 * @return the updated Acl
	 * @throws AclNotFoundException
	 *             if no securable (identified by the securable identity) exists
	 * @throws AclUpdateException
	 *             if securable has been modified
	 */
	DefaultAcl updateDefaultAcl(final DefaultAcl defaultAcl) throws AclNotFoundException, AclUpdateException;

	/**
	 * Updates the ACL owner. The Acl is identified by the securable identifies.
	 * The new owner must not be a group.
	 * 
	 * @param securable
	 *            The securable identifies
	 * @param newOwner
	 *            The new owner
	 * @return the updated Acl
	 * @throws AclNotFoundException
	 *             if no securable (identified by the securable identity) exists
	 * @throws AclUpdateException
	 *             if securable has been modified
	 */
	Acl updateAclOwner(final AclSecurable securable, final AclUser newOwner) throws AclNotFoundException,
			AclUpdateException;

	/**
	 * Updates the ACL owner. The Acl is identified by the securable identifies.
	 * The new owner must not be a group.
	 * 
	 * @param securable The securable identifies
	 * @param newOwner The new owner
	 * @return the updated DefaultAcl
	 * @throws AclNotFoundException if no securable (identified by the securable identity) exists
	 * @throws AclUpdateException if securable has been modified
	 */
	DefaultAcl updateDefaultAclOwner(final DefaultAclSecurable securable, final AclUser newOwner) throws AclNotFoundException, AclUpdateException;

	/**
	 * Retrieves user ids, for a given securable - identified by securable identity, that belong to one of the
	 * entry principals (user or groups).
	 * 
	 * @param securable The securable identifies
	 * @return Set of the user ids
	 */
	Set<String> getDistinctUserIdsWithReadPermission(AclSecurable securable);

    /**
     * Retrieves set of principals assigned to ACL.
     * 
     * @param securableId Securable id
     * @return Set of principals
     * @throws AclNotFoundException if no securable (identified by the securable id) exists
     */
    Set<Principal> getAclAssignedPrincipals(String securableId) throws AclNotFoundException;
    
    /**
     * Retrieves set of principals assigned to default ACL.
     * 
     * @param securableId securable id
     * @return Set of principals
     * @throws AclNotFoundException if no securable (identified by the securable id) exists
     */
    Set<Principal> getDefaultAclAssignedPrincipals(String securableId) throws AclNotFoundException;
}

package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;

/**
 * A service related to ACLs.
 *
 */
public interface AclService  {

	/**
	 * Return the Acl associated with the Securable.
	 * 
	 * @param object An <code>AclSecurable</code> object.
	 * @return the Acl associated with the Securable
	 * @throws AclNotFoundException if no Acl could be found for the object
	 */
	Acl getAcl(AclSecurable object) throws AclNotFoundException;
	
	/**
	 * Return the DefaultAcl associated with the DefaultAclSecurable.
	 * @param object is the DefaultAclSecurable
	 * @return the DefaultAcl associated with the Securable
	 * @throws AclNotFoundException if no DefaultAcl could be found for the object
	 */
	DefaultAcl getDefaultAcl(DefaultAclSecurable object) throws AclNotFoundException;
	
	/**
	 * Update an Acl.	 
	 * <p/>
	 * An AclUpdateException is thrown if the Acl cannot be updated.
	 *
	 * @param acl The <code>Acl</code> to update
	 * @return A <code>Acl</code> object which may differ from the original if the acl is not owned by the user
	 * @throws AclNotFoundException if no Acl could be found for the object
	 * @throws AclUpdateException if insufficient rights to perform the update
	 */
	Acl updateAcl(Acl acl) throws AclNotFoundException, AclUpdateException;
	
	/**
	 * Update a DefaultAcl.	 
	 * <p/>
	 * An AclUpdateException is thrown if the Acl cannot be updated.
	 *
	 * @param defaultAcl The <code>DefaultAcl</code> to update
	 * @return A <code>DefaultAcl</code> object which may differ from the original if the acl is not owned by the user
	 * @throws AclNotFoundException if no Acl could be found for the object
	 * @throws AclUpdateException if insufficient rights to perform the update
	 */	
	DefaultAcl updateDefaultAcl(DefaultAcl defaultAcl) throws AclNotFoundException, AclUpdateException;
	
	
	/**
	 * Update an Acl's owner. The caller needs the Admin permission on the object acl to perform this operation
	 *  
	 * @param object The <code>AclSecurable</code> of which to change Acl owner
	 * @param user user to set as new owner
	 * @return A <code>Acl</code> object
	 * @throws AclNotFoundException
	 * @throws AclUpdateException
	 */
	Acl updateAclOwner(AclSecurable object, AclUser user) throws AclNotFoundException, AclUpdateException ;
	
	
	/**
	 * Update a DefaultAcl's owner. The caller needs the Admin permission on the object acl to perform this operation
	 *  
	 * @param object The <code>DefaultAclSecurable</code> of which to change DefaultAcl owner
	 * @param user user to set as new owner
	 * @return A <code>DefaultAcl</code> object
	 * @throws AclNotFoundException
	 * @throws AclUpdateException
	 */
	public DefaultAcl updateDefaultAclOwner(DefaultAclSecurable object, AclUser user) throws AclNotFoundException, AclUpdateException;
	

	Acl updateAcl(AclSecurable object, Acl acl) throws AclUpdateException;

	AclContainer getAclContainer(AclContainerSecurable object);

	AclContainer updateAclContainer(AclContainerSecurable object, AclContainer aclContainer) throws AclUpdateException;

	AclContainer updateAclContainerOwner(AclContainerSecurable object, AclUser owner) throws AclUpdateException;

	AclContainer updateAclContainerDefaultOwner(AclContainerSecurable object, AclUser owner) throws AclUpdateException;
}

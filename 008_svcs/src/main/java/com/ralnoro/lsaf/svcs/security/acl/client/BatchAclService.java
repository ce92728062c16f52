package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.List;
import java.util.Set;

/**
 * A service for performing batch operations on child nodes related to ACLs.
 *
 */
public interface BatchAclService {


	/**
	 * Update an Acl.
	 * 
	 * @param object is the AclSecurable
	 * @param acl The <code>Acl</code> object to update
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken updateAcl(AclSecurable object, Acl acl);

	/**
	 * Update an Acl.
	 * 
	 * @param object is the AclSecurable
	 * @param acl The <code>Acl</code> object to update
	 * @param includeParent true if the parent should be also updated
	 * @param addToMembership true if the updated aces should be considered part of membership
	 * @param addToAcl true if the updated aces should be added to Acl if not already there
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken updateAcl(AclSecurable object, Acl acl, boolean includeParent, boolean addToMembership, boolean addToAcl);

	/**
	 * Update a Default Acl.
	 * 
	 * @param object 	is the DefaultAclSecurable
	 * @param defaultAcl The <code>DefaultAcl</code> object to update
	 * @param includeParent true if the parent should be also updated
	 * @param addToMembership true if the updated aces should be considered part of membership
	 * @param addToAcl true if the updated aces should be added to Acl if not already there
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken updateDefaultAcl(DefaultAclSecurable object, DefaultAcl defaultAcl, boolean includeParent, boolean addToMembership, boolean addToAcl);

	/**
	 * Update an Acl's owner.
	 * 
	 * @param parents Collection of objects of which to change Acl owner
	 * @param id follow by type identifier
	 * @param owner new owner
	 * @param includeParent true to also change parent acl, which is always done with parent = false
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation 
	 */
	ActionStatusToken updateAclOwner(Set<? extends AclSecurable> parents, String id, AclUser owner, boolean includeParent);
	
	/**
	 * Update a DefaultAcl's owner.
	 * 
	 * @param parents Collection of objects of which to change DefaultAcl owner
	 * @param id follow by type identifier
	 * @param owner new owner
	 * @param includeParent true to also change parent Default acl
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken updateDefaultAclOwner(Set<? extends DefaultAclSecurable> parents, String id, AclUser owner, boolean includeParent);
	
	/**
	 * Update the permissions for the specified AclPrincipal for the parent object (objectIdentity)
	 * and all of its children.
	 * <p/>
	 *
	 * @param id the id of the AclSecurable
	 * @param aces to be set on the Acl
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchUpdateAclById(String id, List<AclEntry> aces);
	
	/**
	 * Update the permissions for the specified AclPrincipal for the parent object (objectIdentity)
	 * and all of its children.
	 * <p/>
	 *
	 * @param id the id of the DefaultAclSecurable
	 * @param aces to be set on the Acl
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchUpdateDefaultAclById(String id, List<AclEntry> aces);	
	
	/**
	 * Change the owner for the parent object (objectIdentity) and all of its children.
	 * <p/>
	 *
	 * @param id id of the AclSecurable
	 * @param owner will be the new owner
	 * @param includeParent true to also change parent acl, which is always done with parent = false
	 * @param addToMembership true if owner should be added to membership before update
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation 
	 */
	ActionStatusToken batchUpdateAclOwner(String id,  AclUser owner, boolean includeParent, boolean addToMembership);
	
	/**
	 * Change the acl owner for  given object id and all of its children. The principal should be in the membership before use.
	 * <p/>
	 *
	 * @param id the AclSecurable id
	 * @param aclOwnerId new Acl owner Id
	 * @param includeParent true to also change parent acl, which is always done with parent = false
	 * @param addToMembership true if owner should be added to membership before update
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation 
	 */
	ActionStatusToken batchUpdateAclOwnerById(String id, String aclOwnerId, boolean includeParent, boolean addToMembership);

	/**
	 * Change the DefaultAcl owner for the parent object (objectIdentity) and all of its children.
	 * <p/>
	 *
	 * @param id id of the DefaultAclSecurable
	 * @param owner will be the new owner
	 * @param includeParent true to also change parent Default acl
	 * @param addToMembership true if owner should be added to membership before update
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchUpdateDefaultAclOwner(String id,  AclUser owner, boolean includeParent, boolean addToMembership);	

	/**
	 * Change the DefaultAcl owner for the parent object (objectIdentity) and all of its children.
	 * <p/>
	 *
	 * @param id id of the DefaultAclSecurable
	 * @param ownerId id of the user that will be the new owner
	 * @param includeParent true to also change parent Default acl
	 * @param addToMembership true if owner should be added to membership before update
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchUpdateDefaultAclOwnerById(String id,  String ownerId, boolean includeParent, boolean addToMembership);	
	
	/**
	 * Update the permissions for the specified AclPrincipal for the parent object (objectIdentity)
	 * and all of its children.
	 * <p/>
	 *
	 * @param id the AclSecurable id
	 * @param options the AclPropagationOptions
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchPropagateAcl(String id,  AclPropagationOptions options);
	
	/**
	 * Update the permissions for the specified AclPrincipal for the parent object (objectIdentity)
	 * and all of its children.
	 * <p/>
	 *
	 * @param id the id of the AclSecurable
	 * @param options the AclPropagationOptions
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchPropagateAclById(String id,  AclPropagationOptions options);	

	/**
	 * Update the permissions for the specified AclPrincipal for the parent object (objectIdentity)
	 * and all of its children.
	 * <p/>
	 *
	 * @param id the id of the DefaultAclSecurable
	 * @param options the AclPropagationOptions
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchPropagateDefaultAcl(String id,  AclPropagationOptions options);
	
	/**
	 * Update the permissions for the specified AclPrincipal for the parent object (objectIdentity)
	 * and all of its children.
	 * <p/>
	 *
	 * @param id the id of the DefaultAclSecurable
	 * @param options the AclPropagationOptions
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchPropagateDefaultAclById(String id,  AclPropagationOptions options);	

	/**
	 * Replace the permissions for parent object and all of its children.
	 * <p/>
	 *
	 * @param id the AclSecurable id
	 * @param options the AclReplacementOptions
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchReplaceAcl(String id,  AclReplacementOptions options);
	
	/**
	 * Replace the permissions for parent object and all of its children.
	 * <p/>
	 *
	 * @param id the id of the AclSecurable
	 * @param options the AclReplacementOptions
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchReplaceAclById(String id,  AclReplacementOptions options);	

	/**
	 * Replace the permissions for parent object and all of its children.
	 * <p/>
	 *
	 * @param id the id of the DefaultAclSecurable
	 * @param options the AclReplacementOptions
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchReplaceDefaultAcl(String id,  AclReplacementOptions options);
	
	/**
	 * Replace the permissions for parent object and all of its children.
	 * <p/>
	 *
	 * @param id the id of the DefaultAclSecurable
	 * @param options the AclReplacementOptions
	 * @return An <code>ActionStatusToken</code> (or null when performed as the system user) for the batched operation
	 */
	ActionStatusToken batchReplaceDefaultAclById(String id,  AclReplacementOptions options);	

}

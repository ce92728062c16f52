package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;

import java.util.List;
import java.util.Set;

/**
 * Provides an interface via which ACLs can be modified in batch.
 */
public interface BatchAclService
{
	/**
	 * Update the ACL of the object specified by the supplied id with the supplied list of ACL entries as an asynchronous task.
	 *
	 * @param objectId the id of the object whose ACL will be updated
	 * @param entries the list of ACL entries to update the ACL with
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task
	 */
	ActionStatusToken batchUpdateAclById(String objectId, List<AclEntry> entries);

	/**
	 * Update the default ACL of the object specified by the supplied id with the supplied list of ACL entries as an asynchronous task.
	 *
	 * @param objectId the id of the object whose default ACL will be updated
	 * @param entries the list of ACL entries to update the default ACL with
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task
	 */
	ActionStatusToken batchUpdateDefaultAclById(String objectId, List<AclEntry> entries);

	/**
	 * Update the owner of the ACL of the object at the supplied path as an asynchronous task.
	 *
	 * @param objectPath the path of the object
	 * @param owner the new owner
	 * @param recursive whether the change is applied to child objects
	 * @param force whether the operation proceeds even if it would otherwise be refused
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that updates the owner
	 */
	ActionStatusToken batchUpdateOwner(String objectPath, AclUser owner, boolean recursive, boolean force);

	/**
	 * Update the owner of the ACL of the object with the supplied id as an asynchronous task.
	 *
	 * @param objectId the id of the object
	 * @param ownerId the id of the new owner
	 * @param recursive whether the change is applied to child objects
	 * @param force whether the operation proceeds even if it would otherwise be refused
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that updates the owner
	 */
	ActionStatusToken batchUpdateOwnerById(String objectId, String ownerId, boolean recursive, boolean force);

	/**
	 * Update the owner of the default ACL of the object at the supplied path as an asynchronous task.
	 *
	 * @param objectPath the path of the object
	 * @param owner the new owner
	 * @param recursive whether the change is applied to child objects
	 * @param force whether the operation proceeds even if it would otherwise be refused
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that updates the owner
	 */
	ActionStatusToken batchUpdateDefaultOwner(String objectPath, AclUser owner, boolean recursive, boolean force);

	/**
	 * Update the owner of the default ACL of the object with the supplied id as an asynchronous task.
	 *
	 * @param objectId the id of the object
	 * @param ownerId the id of the new owner
	 * @param recursive whether the change is applied to child objects
	 * @param force whether the operation proceeds even if it would otherwise be refused
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that updates the owner
	 */
	ActionStatusToken batchUpdateDefaultOwnerById(String objectId, String ownerId, boolean recursive, boolean force);

	/**
	 * Propagate the ACL of the object at the supplied path as an asynchronous task.
	 *
	 * @param objectPath the path of the object whose ACL will be propagated
	 * @param options the propagation options
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that propagates the ACL
	 */
	ActionStatusToken batchPropagateAcl(String objectPath, AclPropagationOptions options);

	/**
	 * Propagate the ACL of the object with the supplied id as an asynchronous task.
	 *
	 * @param objectId the id of the object whose ACL will be propagated
	 * @param options the propagation options
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that propagates the ACL
	 */
	ActionStatusToken batchPropagateAclById(String objectId, AclPropagationOptions options);

	/**
	 * Propagate the default ACL of the object at the supplied path as an asynchronous task.
	 *
	 * @param objectPath the path of the object whose default ACL will be propagated
	 * @param options the propagation options
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that propagates the ACL
	 */
	ActionStatusToken batchPropagateDefaultAcl(String objectPath, AclPropagationOptions options);

	/**
	 * Propagate the default ACL of the object with the supplied id as an asynchronous task.
	 *
	 * @param objectId the id of the object whose default ACL will be propagated
	 * @param options the propagation options
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that propagates the ACL
	 */
	ActionStatusToken batchPropagateDefaultAclById(String objectId, AclPropagationOptions options);

	/**
	 * Replace the ACL of the object at the supplied path as an asynchronous task.
	 * 
	 * @param link the path of the object whose ACL will be replaced
	 * @param sourceProvider the replacement options
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that replaces the ACL
	 */
	ActionStatusToken batchReplaceAcl(String link, AclReplacementOptions sourceProvider);

	/**
	 * Replace the ACL of the object with the supplied id as an asynchronous task.
	 *
	 * @param objectId the id of the object whose ACL will be replaced
	 * @param sourceProvider the replacement options
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that replaces the ACL
	 */
	ActionStatusToken batchReplaceAclById(String objectId, AclReplacementOptions sourceProvider);

	/**
	 * Replace the default ACL of the object at the supplied path as an asynchronous task.
	 *
	 * @param objectPath the path of the object whose default ACL will be replaced
	 * @param sourceProvider the replacement options
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that replaces the default ACL
	 */
	ActionStatusToken batchReplaceDefaultAcl(String objectPath, AclReplacementOptions sourceProvider);

	/**
	 * Replace the default ACL of the object with the supplied id as an asynchronous task.
	 *
	 * @param objectId the id of the object whose default ACL will be replaced
	 * @param sourceProvider the replacement options
	 * @return ActionStatusToken the ActionStatusToken of the asynchronous task that replaces the default ACL
	 */
	ActionStatusToken batchReplaceDefaultAclById(String objectId, AclReplacementOptions sourceProvider);

	/**
	 * Update the owner of the acls of the items, where it is the previous owner.
	 * 
	 * @param parents the items whose acl owner to change
	 * @param previousOwner the owner to replace
	 * @param owner the new owner
	 * @param ensureMembership whether to make the new owner a member of the contexts first
	 * @return the outcome for each item
	 */
	ActionStatus updateAclOwner(Set<? extends AclSecurable> parents, String previousOwner, AclUser owner, boolean ensureMembership);

	/**
	 * Update the owner of the default acls of the containers, where it is the previous owner.
	 * 
	 * @return the outcome for each container
	 */
	ActionStatus updateAclDefaultOwner(Set<? extends AclContainerSecurable> parents, String previousOwner, AclUser owner, boolean ensureMembership);
}

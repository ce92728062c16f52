package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * Batch Repository Service provides batch operation for repository structure. It does NOT supposed to be used 
 * for control logic (to perform several different actions in one transaction).
 * 
 *
 */
public interface BatchRepositoryService {

	/**
	 * Move specified repository items (paths) to provided target path.
	 * If overwrite flag is true, then for all duplicates will be overwritten 
	 * If overwrite flag is false, then for all duplicates will be set prefix
	 * @param paths paths of repository items
	 * @param targetPath target path to move to
	 * @param overwrite true/false
	 * @return status token
	 */
	public ActionStatusToken batchMove(Set<String> paths, String targetPath, boolean overwrite);
	
	/**
	 * Copy specified repository items to provided target path.	 
	 * @param paths paths of repository items
	 * @param targetPath target path to copy to
	 * @return status token
	 */
	public ActionStatusToken batchCopy(Set<String> paths, String targetPath);
	
    /**
     * Delete specified repository items by paths.
     * 
     * @param paths paths of repository items
     * @return status token
     */    
    ActionStatusToken batchDelete(Set<String> paths); 
    
    /**
     * Delete the specified versions of a repository item by its id.  
     * Deleting the last version of an item is not allowed.
     * 
     * @param path   path of repository item
     * @param versions versions to delete
     * @return status token
     */ 
    ActionStatusToken batchDeleteVersionsById(String path, Set<String> versions);    
    
    /**
     * Batch deletion of Contexts by paths. For each path checks if this is context ALCS. If not it returns error.
     * 
     */ 
    ActionStatusToken batchDeleteContexts(Set<String> paths);

    /**
     * Batch locking of repository items by paths.
     * @param paths paths of repository items
     * @return status token
     */       
    ActionStatusToken batchLock(Set<String> paths); 

    /**
     * Batch unlocking of repository items by paths.
     * @param paths paths of repository items
     * @return status token
     */       
    ActionStatusToken batchUnlock(Set<String> paths);
    
    /**
     * Batch define state to repository items specified in the list of paths. 
     * @param paths paths
     * @param state state
     * @param comment comment to be added to each of items
     * @param recursive true - state will be applied to children, false - only to specified items
     * @return ActionStatusToken
     */           
	ActionStatusToken batchSetState(Set<String> paths, RepositoryItem.State state, String comment, boolean recursive);   
	
	/**
	 * Expands the upload directory and enables upload for each expanded file.
	 * 
	 * @param s path of the upload directory
	 * @return ActionStatusToken
	 */	
	ActionStatusToken batchPrepareUploadAndExpand(String s);
	
	/**
	 * Prepare set of 'download' paths , which means that paths represent files. Any not-file item will stay not involved
	 * 
	 * @param files set of paths
	 * @return ActionStatusToken
	 */
	ActionStatusToken batchPrepareDownload(Set<String> files);

	/**
	 * Prepare set of paths for upload, which means that paths represent directories, which content will be sent for batch
	 * upload. It will be structurally expanded. Excluded files (defined by the filters) will stay disabled (enabled=false)
	 * 
	 * @param folders set of paths
	 * @return ActionStatusToken
	 */	
	ActionStatusToken batchPrepareUpload(Set<String> folders);

	/**
	 * Enables versioning, all recursion will be done inside of the action
	 * 
	 * @param specifications versioning specifications
	 * @param comment the comment
	 * @return ActionStatusToken
	 */		
	ActionStatusToken batchEnableVersioning(Set<VersionSpecification> specifications, String comment);

	/**
	 * Disable versioning, all recursion will be done inside of the action
	 * 
	 * 
	 * @param versions set of paths
	 * @param deleteMinor true/false
	 * @param comment the comment
	 * @return ActionStatusToken
	 */		
	ActionStatusToken batchDisableVersioning(Set<String> versions, boolean deleteMinor, String comment);

	/**
	 * Update the limits, considering that it could be different for every item
	 * 
	 * 
	 * @param specifications version limits specifications
	 * @param comment the comment
	 * @return ActionStatusToken
	 */		
	ActionStatusToken batchUpdateVersionLimits(Set<VersionLimitsSpecification> specifications, String comment);
}

package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * 
 * Service layer operations for repositories as a batch.
 * 
 */
public interface BatchRepositoryService
{
	/**
	 * Each batch call returns an ActionStatusToken which, as documented below, refers to work
	 * running on a background thread rather than a finished result.
	 */
	ActionStatusToken batchMove(Set<String> paths, String target, boolean replace);
	
	/**
	 * Unlike batchMove, copy takes no replace flag.
	 */
	ActionStatusToken batchCopy(Set<String> paths, String target);
	
	ActionStatusToken batchDelete(Set<String> paths);
	
	ActionStatusToken batchDeleteVersionsById(String path, Set<String> versionIds);
	
	ActionStatusToken batchDeleteContexts(Set<String> paths);
	
	ActionStatusToken batchDeleteSharedFolders(Set<String> paths);
	
	ActionStatusToken batchLock(Set<String> paths);
	
	ActionStatusToken batchUnlock(Set<String> paths);
	
	ActionStatusToken batchSetState(Set<String> paths, RepositoryItem.State state, String comment, boolean includeChildren);
	
	ActionStatusToken batchPrepareUpload(Set<String> paths);
	
	/**
	 * Takes a single path rather than a set.
	 */
	ActionStatusToken batchPrepareUploadAndExpand(String path);
	
	ActionStatusToken batchPrepareDownload(Set<String> paths);
	
	/*
	 * Versioning operations
	 */
	ActionStatusToken batchEnableVersioning(Set<VersionSpecification> versionSpecifications, String comment);
	
	/**
	 * Enabling takes per-item VersionSpecification objects, while disabling takes plain paths plus
	 * an includeChildren flag.
	 */
	ActionStatusToken batchDisableVersioning(Set<String> paths, boolean includeChildren, String comment);
	
	/*
	 * Version limits operations
	 */
	/**
	 * Invokes set of update version limits functions in batch.
	 * @param versionLimitSpecifications set of version retention limits specifications.
	 * @param comment comment
	 * @return the action status token of the background thread.
	 */
	ActionStatusToken batchUpdateVersionLimits(Set<VersionLimitsSpecification> versionLimitSpecifications, String comment);
	
}

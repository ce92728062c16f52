package com.ralnoro.hls.resource.repository;

import com.ralnoro.hls.client.ActionStatus;

import java.util.List;
import java.util.Set;

/**
 * Batch operations on repository files. Outcomes come back in the ActionStatus.
 */
public interface BatchRepositoryResourceService {

	/**
	 * Checks the files at the paths out to the current user's workspace.
	 */
	ActionStatus checkout(List<String> paths);

	/**
	 * Checks the workspace copies of the files at the paths in; a null specification applies
	 * the defaults.
	 */
	ActionStatus checkin(List<String> paths, ResourceCheckinSpecification checkinSpec);

	/**
	 * Uploads a local zip file and expands it into the repository folder at parentPath.
	 */
	ActionStatus uploadAndExpand(String parentPath, String localZipFilePath, boolean enableVersioningOnAllNewFiles,
			ResourceCheckinSpecification checkinSpec, boolean createParentFolders);

	/**
	 * Downloads the repository items at the paths into one local zip file.
	 */
	ActionStatus downloadAsZip(Set<String> paths, String localFilePath, boolean overwrite);
}

/*
 * Checks arguments on the client side, then forwards each batch call unchanged to the
 * BatchRepositoryResourceService given through the setter and returns that service's ActionStatus.
 * The wrapped service is reached only when every check passes, and the setter must have run before
 * any call.
 */
package com.ralnoro.hls.resource.repository.impl;

import com.ralnoro.hls.client.ActionStatus;
import com.ralnoro.hls.resource.repository.BatchRepositoryResourceService;
import com.ralnoro.hls.resource.repository.ResourceCheckinSpecification;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.hls.utils.impl.PathUtils;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Client implementation of {@link BatchRepositoryResourceService}: validates the paths and local
 * file paths, then forwards to the service it is given.
 */
public class ClientBatchRepositoryResourceServiceImpl implements BatchRepositoryResourceService {

	/**
	 * The wrapped service; it stays null until the setter runs.
	 */
	private BatchRepositoryResourceService batchRepositoryResourceService = null;

	@Required
	public void setBatchRepositoryResourceService(final BatchRepositoryResourceService batchRepositoryResourceService) {
		this.batchRepositoryResourceService = batchRepositoryResourceService;
	}

	@Override
	public ActionStatus checkout(final List<String> paths) {
		assertPathsAreLegal(paths);
		return this.batchRepositoryResourceService.checkout(paths);
	}

	@Override
	public ActionStatus checkin(final List<String> paths, final ResourceCheckinSpecification checkinSpec) {
		assertPathsAreLegal(paths);
		return this.batchRepositoryResourceService.checkin(paths, checkinSpec);
	}

	@Override
	public ActionStatus uploadAndExpand(final String parentPath, final String localZipFilePath,
			final boolean enableVersioningOnAllNewFiles, final ResourceCheckinSpecification checkinSpec,
			final boolean createParentFolders) {
		// Only the parent path is checked as a repository path; the zip path only has to have text
		// here.
		PathUtils.assertRepositoryPathIsLegal(parentPath);
		AssertionUtils.assertHasText(localZipFilePath, "Local zip file path is required.");
		return this.batchRepositoryResourceService.uploadAndExpand(parentPath, localZipFilePath,
				enableVersioningOnAllNewFiles, checkinSpec, createParentFolders);
	}

	@Override
	public ActionStatus downloadAsZip(final Set<String> paths, final String localFilePath, final boolean overwrite) {
		AssertionUtils.assertNotEmpty(paths, "Paths are required.");
		// Repeats the helper's loop because the helper takes a List and this method gets a Set,
		// whose iteration order is not fixed.
		for (String path : paths) {
			PathUtils.assertRepositoryPathIsLegal(path);
		}
		AssertionUtils.assertHasText(localFilePath, "Local file path is required.");
		// The local target path gets both a text check and a legality check before anything is
		// forwarded.
		PathUtils.assertLocalFilePathIsLegal(localFilePath);
		return this.batchRepositoryResourceService.downloadAsZip(paths, localFilePath, overwrite);
	}

	private static void assertPathsAreLegal(final List<String> paths) {
		// Emptiness is checked first, then each path in list order, so the first illegal path
		// stops the call before the wrapped service sees any path.
		AssertionUtils.assertNotEmpty(paths, "Paths are required.");
		for (String path : paths) {
			PathUtils.assertRepositoryPathIsLegal(path);
		}
	}
}

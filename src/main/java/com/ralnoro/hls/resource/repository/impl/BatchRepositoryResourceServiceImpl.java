package com.ralnoro.hls.resource.repository.impl;

import com.ralnoro.hls.client.ActionStatus;
import com.ralnoro.hls.client.ActionStatus.SummaryStatusCode;
import com.ralnoro.hls.client.ActionStatusEntry;
import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.resource.repository.BatchRepositoryResourceService;
import com.ralnoro.hls.resource.repository.ResourceCheckinSpecification;
import com.ralnoro.hls.resource.repository.VersionType;
import com.ralnoro.lsaf.svcs.content.synchronization.client.BatchSynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * This implementation supports the following interface:
 * <ul>
 * <li>{@link BatchRepositoryResourceService}</li>
 * </ul>
 * 
 */
public class BatchRepositoryResourceServiceImpl implements BatchRepositoryResourceService {
	private SynchronizationService synchronizationService;
	private BatchSynchronizationService batchSynchronizationService;
	private UserResourceService userResourceService;
	private UserService userService;

	/**
	 * Expects a version of the form major.minor and returns the next major version with minor
	 * reset to 0, e.g. "3.7" becomes "4.0". A null or empty version gives "1.0", and a major of
	 * 99999 is returned unchanged.
	 */
	private static String doIncrementMajorVersion(String currentVersion) {
		String newVersion = null;
		if (currentVersion != null && !currentVersion.isEmpty()) {
			int dot = currentVersion.indexOf('.');
			int major = Integer.valueOf(currentVersion.substring(0, dot));
			// If the current major number is at the
			// predetermined max value, don't incr. Let
			// the content service return the error.
			if (major == 99999) {
				return currentVersion;
			}
			String newMajor = String.valueOf(major + 1);
			newVersion = newMajor + ".0";
		} else {
			// If the current version is null or "",
			// default to 1.0
			newVersion = "1.0";
		}
		return newVersion;
	}

	/**
	 * @param batchSynchronizationService
	 *            The batchSynchronizationService to set.
	 */
	@Required
	public void setBatchSynchronizationService(BatchSynchronizationService batchSynchronizationService) {
		this.batchSynchronizationService = batchSynchronizationService;
	}

	/**
	 * @param synchronizationService
	 *            The synchronizationService to set.
	 */
	@Required
	public void setSynchronizationService(SynchronizationService synchronizationService) {
		this.synchronizationService = synchronizationService;
	}

	/**
	 * @param userResourceService
	 *            the userResourceService to set
	 */
	@Required
	public void setUserResourceService(UserResourceService userResourceService) {
		this.userResourceService = userResourceService;
	}

	/**
	 * @param userService
	 *            the userService to set
	 */
	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	@Override
	public ActionStatus checkout(List<String> paths) {
		// This check runs outside the try block, so a null or empty list throws
		// IllegalArgumentException to the caller instead of coming back as an ERROR status.
		Assert.notEmpty(paths, "Paths are required.");

		ActionStatus actionStatus = null;
		// From here on, any Throwable is turned into an ERROR status with empty entry and message
		// collections, so callers never see an exception.
		try {
			UserDescriptor ud = this.userService.getCurrentUser();
			Workspace workspace = this.userResourceService.getUserWorkspace(ud);
			// Without a workspace there is nothing to check out from, so the batch service is not
			// called.
			if (workspace == null) {
				return new com.ralnoro.hls.client.ActionStatus(com.ralnoro.hls.client.ActionStatus.SummaryStatusCode.ERROR,
						"Error getting user's workspace in which to checkout.",
						new ArrayList<com.ralnoro.hls.client.ActionStatusEntry>(0), new HashMap<String, String>(0));
			}

			com.ralnoro.lsaf.svcs.core.common.client.ActionStatus as = this.batchSynchronizationService.checkout(workspace,
					paths);
			actionStatus = CommonConversionUtils.toActionStatus(as);
		} catch (Throwable t) {
			return new ActionStatus(SummaryStatusCode.ERROR, "Error occurred during checkout. "
					+ t.getLocalizedMessage(), new ArrayList<ActionStatusEntry>(0), new HashMap<String, String>(0));
		}
		return actionStatus;
	}

	@Override
	public ActionStatus checkin(List<String> paths, ResourceCheckinSpecification checkinSpec) {
		Assert.notEmpty(paths, "Paths are required.");

		ActionStatus actionStatus = null;
		try {
			//
			// checkinSpec is allowed to be null here. If checkinSpec is null,
			// then try checking in with version type minor and default content
			// service comments
			//
			if (checkinSpec != null) {
				// only validate when checkinSpec is not null
				if (checkinSpec.getComment() != null) {
					// A comment over the length limit throws ValidationException here. The catch
					// below returns it as an ERROR status.
					RepositoryResourceHelper.validateComment(checkinSpec.getComment());
				}
			}

			// for batch checkin we need to look up the version of each file
			// we're checking in in order to increment the version number for
			// major version checkins.
			UserDescriptor ud = this.userService.getCurrentUser();
			Workspace workspace = this.userResourceService.getUserWorkspace(ud);
			if (workspace == null) {
				return new com.ralnoro.hls.client.ActionStatus(com.ralnoro.hls.client.ActionStatus.SummaryStatusCode.ERROR,
						"Error getting user's workspace in which to checkout.",
						new ArrayList<com.ralnoro.hls.client.ActionStatusEntry>(0), new HashMap<String, String>(0));
			}

			// Only the counts are compared below. When every path has an entry, the entries are
			// used as they are, without matching them to paths.
			List<CheckinEntry> checkinEntries = this.synchronizationService.getCheckinEntries(workspace, paths);

			//
			// Collect the paths for which no CheckinEntry was found.
			//
			List<String> pathsWithNoCheckinEntry = new ArrayList<String>(0);
			if (checkinEntries.size() < paths.size()) {

				// With no entries at all the batch service is skipped. Every path is reported
				// under "error.noCheckinEntry", e.g. 3 paths give "0 of 3 files processed
				// successfully."
				if (checkinEntries.isEmpty()) {
					// No CheckinEntries were found at all. Report every path
					// as not available for checkin.
					List<ActionStatusEntry> entryList = new ArrayList<ActionStatusEntry>(0);
					for (String path : paths) {
						entryList.add(new ActionStatusEntry(path, "error.noCheckinEntry"));
					}
					Map<String, String> msgs = new HashMap<String, String>(0);
					msgs.put("error.noCheckinEntry", "The files at the paths provided were not available for checkin.");

					ActionStatus as = new ActionStatus(SummaryStatusCode.ERROR, "0 of " + paths.size()
							+ " files processed successfully.", entryList, msgs);
					return as;
				} else {
					// At least one path has no CheckinEntry.
					for (String path : paths) {
						boolean pathFound = false;
						for (CheckinEntry entry : checkinEntries) {
							if (path.equals(entry.getPath())) {
								pathFound = true;
								break;
							}
						}
						if (!pathFound) {
							pathsWithNoCheckinEntry.add(path);
						}
					}
				}
			}

			// default the version type to MINOR if not specified in the
			// checkinSpec. If the spec specifies it should be a major version
			// checkin we'll set up to increment by a major version number.
			// If version type is CUSTOM, use the custom value provided with the
			// checkinSpec
			VersionType versionType = VersionType.MINOR;
			// A null comment is passed through to the batch service as is.
			String comment = null;
			String version = null;
			if (checkinSpec != null) {
				if (checkinSpec.getVersionType() != null) {
					versionType = checkinSpec.getVersionType();
					if (versionType.equals(VersionType.CUSTOM)) {
						// A CUSTOM version is the same string for every file in the batch.
						version = checkinSpec.getCustomVersion();
					}
				}

				if (checkinSpec.getComment() != null) {
					comment = checkinSpec.getComment();
				}
			}

			// version specification
			List<VersionSpecification> versionSpecs = new ArrayList<VersionSpecification>(0);
			// For MAJOR, each file's own version is incremented, e.g. 2.3 becomes 3.0. For MINOR
			// the version stays null. For CUSTOM the custom value is used.
			for (CheckinEntry ce : checkinEntries) {
				// essentially, if versionType is MINOR
				// then don't set version #. Content service will
				// configure that as minor type and assign the next
				// available minor version #
				versionSpecs.add(new VersionSpecification(ce.getPath(), versionType
						.equals(VersionType.MAJOR) ? doIncrementMajorVersion(ce.getVersion()) : version));
			}

			// Add VersionSpecs without a version for the paths
			// that had no CheckinEntry
			if (!pathsWithNoCheckinEntry.isEmpty()) {
				// Paths without an entry are still sent, always with a null version whatever the
				// version type, so the batch service reports on them itself.
				for (String path : pathsWithNoCheckinEntry) {
					versionSpecs.add(new VersionSpecification(path, null));
				}

			}

			com.ralnoro.lsaf.svcs.core.common.client.ActionStatus as = this.batchSynchronizationService.checkin(workspace,
					versionSpecs, comment);
			actionStatus = CommonConversionUtils.toActionStatus(as);
		} catch (Throwable t) {
			return new ActionStatus(SummaryStatusCode.ERROR, "Error occurred during checkin. "
					+ t.getLocalizedMessage(), new ArrayList<ActionStatusEntry>(0), new HashMap<String, String>(0));
		}
		return actionStatus;
	}

	@Override
	public ActionStatus uploadAndExpand(String parentPath, String localZipFilePath,
			boolean enableVersioningOnAllNewFiles, ResourceCheckinSpecification checkinSpec, boolean createParentFolders) {
		// Always throws. Callers must not rely on these operations here.
		throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException(
				"Functionality is provided by file handler servlet");
	}

	@Override
	public ActionStatus downloadAsZip(Set<String> paths, String localFilePath, boolean overwrite) {
		throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException(
				"Functionality is provided by file handler servlet");
	}
}

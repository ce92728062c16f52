/*
 * Stores and reads repository working versions as files in a workspace, addressed by path. Each
 * public method first resolves the workspace through doGetWorkspace, then delegates to the
 * workspace and workspace-file services. The three collaborators are injected through the setters
 * and must all be set before any call. Failures surface as RepositoryWorkingVersionException,
 * although setContents lets runtime exceptions through unchanged.
 */
package com.ralnoro.lsaf.svcs.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryWorkingVersionInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryWorkingVersionException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryWorkingVersionProvider;
import com.ralnoro.lsaf.svcs.content.synchronization.server.SynchronizationUtils;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.ActiveWorkspaceHolder;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

public class WorkspaceRepositoryWorkingVersionProvider implements RepositoryWorkingVersionProvider {

	private static final Log log = LogFactory.getLog(WorkspaceRepositoryWorkingVersionProvider.class);
	
	private UserResourceService userResourceService;
	private WorkspaceFileService workspaceFileService;
	private WorkspaceService workspaceService;
	
	/**
	 * Get active workspace. If the workspace has not been set, get workspace from user resource service
	 * @return Workspace
	 */
	private Workspace doGetWorkspace() {
		// The holder's active workspace takes precedence, so callers that set one redirect every
		// operation here away from the user's current workspace.
		if (ActiveWorkspaceHolder.hasActiveWorkspace()) {
			Workspace w = ActiveWorkspaceHolder.getActiveWorkspace();
			if (log.isDebugEnabled()) {
				log.debug("Active workspace has been set " + w);
			}

			return w;
		}

		Workspace w = userResourceService.getCurrentUserWorkspace();
		if (log.isDebugEnabled()) {
			log.debug("Active workspace has not been set, using user's current workspace " + w);
		}

		return w;
	}
	
	@Required
	public void setUserResourceService(
			UserResourceService userResourceService) {
		this.userResourceService = userResourceService;
	}
	
	@Required
	public void setWorkspaceFileService(WorkspaceFileService workspaceFileService) {
		this.workspaceFileService = workspaceFileService;
	}

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}
	
	@Override
	public void setContents(String path, Date modifiedDate, InputStream in) {
		try {
			Workspace w = doGetWorkspace();
			// An existing file is overwritten in place, while any other node at the path, such as
			// a folder, is deleted so a file can be created there.
			if (workspaceService.existsByPath(w, path)) {
				WorkspaceNode wn = workspaceService.getByPath(w, path);
				if (wn instanceof WorkspaceFile) {
					WorkspaceFile wFile = (WorkspaceFile)wn;
					workspaceFileService.setContentsByPath(w, path, in);
					// When modifiedDate is null, the file keeps whatever date the write itself
					// left.
					if (modifiedDate != null) {
						SynchronizationUtils.syncWorkspaceLastModifiedDate(workspaceService, wFile, modifiedDate);
					}
					// Returning here skips the creation branch below.
					return;
				}
				else {
					// After the delete, control falls through to createFileByPath, so the path
					// ends up holding a file.
					workspaceService.deleteByPath(w, path);
				}

			}

			workspaceFileService.createFileByPath(w, path, in);
			if (modifiedDate != null) {
				// The cast relies on createFileByPath having just put a WorkspaceFile at this
				// path.
				WorkspaceFile created = (WorkspaceFile)workspaceService.getByPath(w, path);
				SynchronizationUtils.syncWorkspaceLastModifiedDate(workspaceService, created, modifiedDate);
			}
		}
		catch (Exception e) {
			// Unlike the other methods, this one rethrows runtime exceptions as they are and wraps
			// only checked ones.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RepositoryWorkingVersionException(path, "Error storing working version", e);
		}
	}
	
	@Override
	public void getContents(String path, OutputStream out) {
		try {
			Workspace w = doGetWorkspace();
			// A missing path or a non-file node writes nothing to out and raises no error, so the
			// caller sees the same result as for empty content.
			if (workspaceService.existsByPath(w, path)) {
				WorkspaceNode wn = workspaceService.getByPath(w, path);
				if (wn instanceof WorkspaceFile) {
					workspaceFileService.getContentsByPath(w, path, out);
				}

			}
		}
		catch (Exception e) {
			throw new RepositoryWorkingVersionException(path, "Error retrieving working version", e);
		}
	}

	@Override
	public InputStream getStream(String path) {
		try {
			Workspace w = doGetWorkspace();
			// There is no existence or type check here, so a missing path is handled however
			// getStreamByPath handles it.
			return workspaceFileService.getStreamByPath(w, path);
		}
		catch (Exception e) {
			throw new RepositoryWorkingVersionException(path, "Error retrieving working version", e);
		}
	}

	@Override
	public boolean exists(String path) {
		try {
			Workspace w = doGetWorkspace();
			// This returns true for any node, folders included, whereas
			// getRepositoryWorkingVersionInfo returns null for non-file nodes.
			return workspaceService.existsByPath(w, path);
		}
		catch (Exception e) {
			throw new RepositoryWorkingVersionException(path, "Error retrieving working version", e);
		}
	}

	@Override
	public RepositoryWorkingVersionInfo getRepositoryWorkingVersionInfo(String path) {
		try {
			Workspace w = doGetWorkspace();
			// Null is returned both for a missing path and for a path that holds a non-file node.
			if (!workspaceService.existsByPath(w, path)) {
				return null;
			}
			WorkspaceNode wn = workspaceService.getByPath(w, path);
			if (!(wn instanceof WorkspaceFile)) {
				return null;
			}
			WorkspaceFile wf = (WorkspaceFile)wn;
			// Only the last-modified date and the size are copied; the content itself is not read.
			return new RepositoryWorkingVersionInfo(wf.getLastModifiedDate(), wf.getSize());
		}
		catch (Exception e) {
			throw new RepositoryWorkingVersionException(path, "Error retrieving working version information", e);
		}
	}

}

package com.ralnoro.lsaf.svcs.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.BatchWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemMoveException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceSymbolicLinkCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceSymbolicLinkMoveException;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.validation.client.exception.MaxByteLengthValidationException;
import com.ralnoro.lsaf.svcs.core.validation.client.exception.MaxLengthValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Copies or moves a list of nodes into one container. Most failures are recorded as per-path
 * entries in the returned ActionStatus, and the loop goes on to the next node.
 */
public class BatchWorkspaceServiceImpl implements BatchWorkspaceService {
	private static final Log log = LogFactory.getLog(BatchWorkspaceServiceImpl.class.getName());

	private MessageSourceAccessor messageSource = WorkspaceMessages.getAccessor();

	private WorkspaceService workspaceService;

	private InternalActionStatusService internalActionStatusService;

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	/**
	 * Sets the action status service that records the outcomes of the batch actions.
	 */
	@Required
	public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
		this.internalActionStatusService = internalActionStatusService;
	}

	/**
	 * The items at the anchor paths of the workspace; paths that do not exist are left out.
	 */
	private List<WorkspaceItem> doGetItems(String workspaceId, Set<String> anchorNames) {
		Assert.notEmpty(anchorNames, "Anchor names are required");
		List<WorkspaceItem> items = new ArrayList<WorkspaceItem>();
		for (WorkspaceItem wi : workspaceService.getByPaths(workspaceId, new ArrayList<String>(anchorNames))) {
			if (wi != null) {
				items.add(wi);
			}
		}
		return items;
	}

	/**
	 * The container at the path; copy and move report it as missing when nothing is there.
	 */
	private WorkspaceContainer doToContainer(String workspaceId, String path) {
		Assert.hasText(path, "Destination path is required");
		WorkspaceContainer wc = new WorkspaceContainer();
		wc.setWorkspace(workspaceService.getWorkspaceByIdentifier(workspaceId));
		wc.setPath(path);
		wc.setName(path.substring(path.lastIndexOf('/') + 1));
		return wc;
	}

	@Override
	public ActionStatusToken batchMove(String workspaceId, Set<String> anchorNames, String destinationPath) {
		return internalActionStatusService.internalRecordActionStatus(move(doGetItems(workspaceId, anchorNames),
				doToContainer(workspaceId, destinationPath)));
	}

	@Override
	public ActionStatusToken batchCopy(String workspaceId, Set<String> anchorNames, String destinationPath) {
		return internalActionStatusService.internalRecordActionStatus(copy(doGetItems(workspaceId, anchorNames),
				doToContainer(workspaceId, destinationPath)));
	}

	/**
	 * Deletes the items at the paths, recording an entry per path.
	 */
	@Override
	public ActionStatusToken batchDelete(String workspaceId, Set<String> anchorNames) {
		Assert.notEmpty(anchorNames, "Anchor names are required");
		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("WorkspaceService.delete.status"));
		for (String path : anchorNames) {
			try {
				WorkspaceItem wi = workspaceService.getByPath(workspaceId, path);
				workspaceService.deleteWithRetries(wi);
				ash.addActionStatusEntry(path, (wi instanceof WorkspaceFile) ? "info.fileOk" : "info.folderOk");
			} catch (WorkspaceItemNotFoundException e) {
				ash.addActionStatusEntry(path, "error.sourceMissing");
			} catch (Throwable t) {
				log.error("Unexpected error deleting", t);
				ash.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
			}
		}
		return internalActionStatusService.internalRecordActionStatus(ash.endAndGetActionStatus());
	}

	/**
	 * Checks that nothing is in the way of uploading a file to each path of the current user's
	 * workspace and creates the missing parent folders.
	 */
	@Override
	public ActionStatusToken batchPrepareUpload(Set<String> paths) {
		Assert.notEmpty(paths, "Paths are required");
		Workspace w = workspaceService.getCurrentUserWorkspace();
		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("WorkspaceService.prepareUpload.status"));
		for (String path : paths) {
			doPrepareUploadPath(w, path, path.substring(0, Math.max(path.lastIndexOf('/'), 0)), ash);
		}
		return internalActionStatusService.internalRecordActionStatus(ash.endAndGetActionStatus());
	}

	/**
	 * Checks that the folder to expand into at the path of the current user's workspace can be used,
	 * creating it (and its parents) when missing.
	 */
	@Override
	public ActionStatusToken batchPrepareUploadAndExpand(String path) {
		Assert.hasText(path, "Path is required");
		Workspace w = workspaceService.getCurrentUserWorkspace();
		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("WorkspaceService.prepareUpload.status"));
		if (workspaceService.isFile(w.getIdentifier(), path)) {
			ash.addActionStatusEntry(path, "error.fileExists");
		} else {
			doPrepareUploadPath(w, path, path, ash);
		}
		return internalActionStatusService.internalRecordActionStatus(ash.endAndGetActionStatus());
	}

	private void doPrepareUploadPath(Workspace w, String path, String folderPath, ActionStatusHelper ash) {
		try {
			if (!path.equals(folderPath) && workspaceService.existsByPath(w, path)) {
				ash.addActionStatusEntry(path, workspaceService.isFile(w.getIdentifier(), path) ? "error.fileExists" : "error.folderExists");
				return;
			}
			if ((folderPath.length() > 0) && !workspaceService.existsByPath(w, folderPath)) {
				workspaceService.createFolderByPath(w.getIdentifier(), folderPath, true);
			} else if ((folderPath.length() > 0) && workspaceService.isFile(w.getIdentifier(), folderPath)) {
				ash.addActionStatusEntry(folderPath, "error.fileExists");
				return;
			}
			ash.addActionStatusEntry(path, "info.ok");
		} catch (Throwable t) {
			log.error("Unexpected error preparing the upload", t);
			ash.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
		}
	}

	/**
	 * Checks that each path of the current user's workspace exists.
	 */
	@Override
	public ActionStatusToken batchPrepareDownload(Set<String> paths) {
		Assert.notEmpty(paths, "Paths are required");
		Workspace w = workspaceService.getCurrentUserWorkspace();
		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("WorkspaceService.prepareDownload.status"));
		for (String path : paths) {
			ash.addActionStatusEntry(path, workspaceService.existsByPath(w, path) ? "info.ok" : "error.sourceMissing");
		}
		return internalActionStatusService.internalRecordActionStatus(ash.endAndGetActionStatus());
	}

	/**
	 * Accessor for a message source.
	 * 
	 * @param messageSource
	 */
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = new MessageSourceAccessor(messageSource);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.content.workspace.client.BatchWorkspaceService#
	 * copy (java.util.List, com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer)
	 */
	public ActionStatus copy(List<? extends WorkspaceNode> wns, WorkspaceContainer wc) {

		// An empty or null list is rejected with IllegalArgumentException before any work starts.
		Assert.notEmpty(wns, "Workspace nodes are required");
		Assert.notNull(wc, "Workspace container is required");

		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("WorkspaceService.copy.status"));
		// Check that dest folder exists
		if (!workspaceService.existsByPath(wc.getWorkspace(), wc.getPath())) {
			// Destination does not exist
			ash.addActionStatusEntry(wc.getPath(), "error.destinationMissing", false);
			return ash.endAndGetActionStatus();
		}
		if (log.isDebugEnabled()) {
			log.debug("Attempting to copy " + wns.size() + " workspace node(s)");
		}
		for (WorkspaceNode wn : wns) {
			// If workspace is different, throw Unsupported exception
			if (!wn.getWorkspace().equals(wc.getWorkspace())) {
				// This aborts the whole batch. Nodes earlier in the list stay copied, and their
				// status entries are not returned.
				throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Copying between workspaces is not supported");
			}
			// If a node with the same name exists at destination, prepend
			// "Copy i of"
			String destName = wn.getName();
			String destPath = wc.getPath() + "/" + destName;
			if (workspaceService.existsByPath(wn.getWorkspace(), destPath)) {
				boolean foundName = false;
				// Tries "Copy 1 of x" through "Copy 1023 of x" and takes the first name not
				// already in use.
				for (int i = 1; i < 1024; i++) {
					destName = "Copy " + i + " of " + wn.getName();
					destPath = wc.getPath() + "/" + destName;
					if (!workspaceService.existsByPath(wn.getWorkspace(), destPath)) {
						// name is available
						foundName = true;
						break;
					}
				}
				// If no free name could be found, we error out
				if (!foundName) {
					if (wn instanceof WorkspaceFile) {
						ash.addActionStatusEntry(wn.getPath(), "error.fileExists", true);
					} else {
						ash.addActionStatusEntry(wn.getPath(), "error.folderExists", false);
					}
					// All candidate names are taken, so this node is skipped.
					continue;
				} else {
					// Check the size of the name
					if (destName.length() > ValidationUtils.REPOSITORY_NAME_MAX_LENGTH) {
						ash.addActionStatusEntry(wc.getPath() + "/" + destName, "error.nameLength", ValidationUtils.REPOSITORY_NAME_MAX_LENGTH, destName.length());
						continue;
					}
					// The byte count can exceed the character count, because non-ASCII characters
					// take 2 to 4 bytes in UTF-8.
					int bytes = destName.getBytes(Charset.forName("UTF-8")).length;
					if (bytes > 255) {
						ash.addActionStatusEntry(wc.getPath() + "/" + destName, "error.nameByteLength", wn instanceof WorkspaceFile, 255, bytes);
						continue;
					}
				}
			}
			// If wn does not exist, add an error and skip to the next
			if (!workspaceService.existsByPath(wn.getWorkspace(), wn.getPath())) {
				ash.addActionStatusEntry(wn.getPath(), "error.sourceMissing", wn instanceof WorkspaceFile);
				continue;
			}
			// The destination must not be the source itself or lie inside it
			if (wc.getPath().equals(wn.getPath()) || wc.getPath().startsWith(wn.getPath() + "/")) {
				ash.addActionStatusEntry(wn.getPath(), "error.pathInvalid", wn instanceof WorkspaceFile);
				continue;
			}
			// Collect the source node and all of its children
			List<WorkspaceNode> srcItems = new ArrayList<WorkspaceNode>();
			srcItems.add(wn);
			if (wn instanceof WorkspaceContainer) {
				try {
					// Not-found here means the source folder vanished after the existence check
					// above.
					srcItems.addAll(workspaceService.getAllChildren((WorkspaceContainer) wn, true, true));
				} catch (WorkspaceItemNotFoundException e) {
					// The workspace node was deleted while copying
					ash.addActionStatusEntry(wn.getPath(), "error.sourceMissing", false);
					continue;
				}
			}

			// copy it
			try {
				WorkspaceNode copied = workspaceService.copy((WorkspaceItem) wn, wc, destName);
				if (copied instanceof WorkspaceFile) {
					ash.addActionStatusEntry(copied.getPath(), "info.fileOk", true);
				} else {
					ash.addActionStatusEntry(copied.getPath(), "info.folderOk", false);
					// A folder copy reports every copied descendant, not just the top folder.
					List<WorkspaceNode> destItems = workspaceService.getAllChildren((WorkspaceContainer) copied, true, true);
					for (WorkspaceNode destItem : destItems) {
						if (destItem instanceof WorkspaceFile) {
							ash.addActionStatusEntry(destItem.getPath(), "info.fileOk", true);
						} else {
							ash.addActionStatusEntry(destItem.getPath(), "info.folderOk", false);
						}
					}
				}
			} catch (WorkspaceSymbolicLinkCopyException e) {
				ash.addActionStatusEntry(wn.getPath(), "error.symLink");
			} catch (MaxLengthValidationException e) {
				ash.addActionStatusEntry((String) e.getInvalidValue(), "error.pathLength", e.getMaxLength(), e.getInvalidLength());
			} catch (MaxByteLengthValidationException e) {
				ash.addActionStatusEntry((String) e.getInvalidValue(), "error.pathByteLength", e.getMaxByteLength(), e.getInvalidByteLength());
			} catch (Throwable t) {
				log.error("Unexpected error copying", t);
				if (wn instanceof WorkspaceFile) {
					ash.addActionStatusEntry(wn.getPath(), "error.fileUnexpectedError", t.getMessage(), true);
				} else {
					ash.addActionStatusEntry(wn.getPath(), "error.folderUnexpectedError", t.getMessage(), false);
				}
			}
		}
		return ash.endAndGetActionStatus();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.content.workspace.client.BatchWorkspaceService#
	 * move (java.util.List, com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer)
	 */
	public ActionStatus move(List<? extends WorkspaceNode> wns, WorkspaceContainer wc) {
		// 1. Check that dest folder exists
		// 2. For each wn, if wn does not exist, add an error and skip to the next
		// 3. If a node with the same name exists at destination, error
		// 4. If workspace is different, throw Unsupported exception
		// 5. Move it

		Assert.notEmpty(wns, "Workspace nodes are required");
		Assert.notNull(wc, "Workspace container is required");

		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("WorkspaceService.move.status"));
		// Check that dest folder exists
		if (!workspaceService.existsByPath(wc.getWorkspace(), wc.getPath())) {
			// Destination does not exist
			ash.addActionStatusEntry(wc.getPath(), "error.destinationMissing", false);
			return ash.endAndGetActionStatus();
		}
		if (log.isDebugEnabled()) {
			log.debug("Attempting to move " + wns.size() + " workspace node(s)");
		}
		for (WorkspaceNode wn : wns) {
			// If workspace is different, throw Unsupported exception
			if (!wn.getWorkspace().equals(wc.getWorkspace())) {
				throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Moving between workspaces is not supported");
			}
			// If wn does not exist, add an error and skip to the next
			if (!workspaceService.existsByPath(wn.getWorkspace(), wn.getPath())) {
				ash.addActionStatusEntry(wn.getPath(), "error.sourceMissing");
				continue;
			}
			// If a node with the same name exists at destination, error
			String destPath = wc.getPath() + "/" + wn.getName();
			// Unlike copy, a move never renames. Any name clash at the destination is an error.
			if (workspaceService.existsByPath(wn.getWorkspace(), destPath)) {
				if (wn instanceof WorkspaceFile) {
					ash.addActionStatusEntry(wn.getPath(), "error.fileExists");
				} else {
					ash.addActionStatusEntry(wn.getPath(), "error.folderExists");
				}
				continue;
			}
			// Move it
			try {
				// The node keeps its name. Invalid targets, such as moving a folder into itself,
				// are left to the service and arrive as WorkspaceItemMoveException.
				WorkspaceNode moved = workspaceService.move((WorkspaceItem) wn, wc, wn.getName());
				if (moved instanceof WorkspaceFile) {
					ash.addActionStatusEntry(moved.getPath(), "info.fileOk");
				} else {
					ash.addActionStatusEntry(moved.getPath(), "info.folderOk");
					List<WorkspaceNode> destItems = workspaceService.getAllChildren((WorkspaceContainer) moved, true, true);
					for (WorkspaceNode destItem : destItems) {
						if (destItem instanceof WorkspaceFile) {
							ash.addActionStatusEntry(destItem.getPath(), "info.fileOk");
						} else {
							ash.addActionStatusEntry(destItem.getPath(), "info.folderOk");
						}
					}
				}
			} catch (WorkspaceSymbolicLinkMoveException e) {
				ash.addActionStatusEntry(wn.getPath(), "error.symLink");
			} catch (WorkspaceItemMoveException e) {
				ash.addActionStatusEntry(wn.getPath(), "error.pathInvalid");
			} catch (MaxLengthValidationException e) {
				ash.addActionStatusEntry((String) e.getInvalidValue(), "error.pathLength", e.getMaxLength(), e.getInvalidLength());
			} catch (MaxByteLengthValidationException e) {
				ash.addActionStatusEntry((String) e.getInvalidValue(), "error.pathByteLength", e.getMaxByteLength(), e.getInvalidByteLength());
			} catch (Throwable t) {
				log.error("Unexpected error moving", t);
				if (wn instanceof WorkspaceFile) {
					ash.addActionStatusEntry(wn.getPath(), "error.fileUnexpectedError", t.getMessage());
				} else {
					ash.addActionStatusEntry(wn.getPath(), "error.folderUnexpectedError", t.getMessage());
				}
			}
		}
		return ash.endAndGetActionStatus();
	}

}

package com.ralnoro.lsaf.svcs.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.BatchWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemMoveException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceSymbolicLinkCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceSymbolicLinkMoveException;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.validation.client.exception.MaxByteLengthValidationException;
import com.ralnoro.lsaf.svcs.core.validation.client.exception.MaxLengthValidationException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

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

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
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
	@Override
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
					if (destName.length() > 255) {
						ash.addActionStatusEntry(wc.getPath() + "/" + destName, "error.nameLength", 255, destName.length());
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
				WorkspaceNode copied = workspaceService.copy(wn, wc, destName);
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
					ash.addActionStatusEntry(wn.getPath(), "error.folderUnexpectedError", t.getMessage(), true);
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
	@Override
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
				WorkspaceNode moved = workspaceService.move(wn, wc, wn.getName());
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

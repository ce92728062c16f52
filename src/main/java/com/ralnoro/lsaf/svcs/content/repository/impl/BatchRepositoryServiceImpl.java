package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.BatchRepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryStateChangeResult;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemCopyException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemMoveException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryMessages;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.lock.client.BatchLockingService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Runs a repository action on each of a set of paths through the repository service. A failure is recorded as an
 * entry of the returned action status and the batch goes on with the next path.
 */
public class BatchRepositoryServiceImpl implements BatchRepositoryService {
	private static final Log log = LogFactory.getLog(BatchRepositoryServiceImpl.class);

	private MessageSourceAccessor messageSource = RepositoryMessages.getAccessor();

	private RepositoryService repositoryService;
	private BatchLockingService batchLockingService;
	private InternalActionStatusService internalActionStatusService;

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setBatchLockingService(BatchLockingService batchLockingService) {
		this.batchLockingService = batchLockingService;
	}

	/**
	 * Sets the action status service that records the outcomes of the batch actions.
	 */
	@Required
	public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
		this.internalActionStatusService = internalActionStatusService;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = new MessageSourceAccessor(messageSource);
	}

	private ActionStatusHelper doNewHelper(String action) {
		return new ActionStatusHelper(messageSource, new ActionStatus("RepositoryService." + action + ".status"));
	}

	private ActionStatusToken doRecord(ActionStatusHelper ash) {
		return internalActionStatusService.internalRecordActionStatus(ash.endAndGetActionStatus());
	}

	/**
	 * The paths sorted, without those below another one of them (handled with their parent).
	 */
	private static List<String> doTopLevelPaths(Set<String> paths) {
		Assert.notEmpty(paths, "Paths are required");
		List<String> top = new ArrayList<String>(paths);
		PathUtils.removeChildPaths(top);
		Collections.sort(top);
		return top;
	}

	private static String doChildPath(String parentPath, String name) {
		return parentPath.endsWith(PathUtils.SEPARATOR) ? parentPath + name : parentPath + PathUtils.SEPARATOR + name;
	}

	/**
	 * Records the failure of the action on the path; the messages of these codes are shared by all the actions.
	 */
	private void doHandleException(ActionStatusHelper ash, String path, Throwable t) {
		if (t instanceof RepositoryItemNotFoundException) {
			doAddError(ash, path, "error.itemMissing");
		} else if (t instanceof RepositoryItemExistsException) {
			doAddError(ash, path, "error.itemExists");
		} else if (t instanceof RepositoryItemMoveException || t instanceof RepositoryItemCopyException) {
			doAddError(ash, path, "error.pathInvalid");
		} else if (t instanceof RepositoryItemDeleteException) {
			doAddError(ash, path, "error.deleteError", t.getMessage());
		} else if (t instanceof VersionException || t instanceof RepositoryItemVersionException) {
			doAddError(ash, path, "error.versionError", t.getMessage());
		} else if (t instanceof CheckedoutException) {
			doAddError(ash, path, "error.itemCheckedOut");
		} else if (t instanceof RepositoryItemLockedException) {
			doAddError(ash, path, "error.itemLocked");
		} else if (t instanceof RepositoryItemIllegalStateException) {
			doAddError(ash, path, "error.itemState", ((RepositoryItemIllegalStateException) t).getState().getName().toLowerCase());
		} else if (t instanceof PermissionRequiredAccessDeniedException) {
			doAddError(ash, path, "error.permissionRequired");
		} else if (t instanceof PrivilegeRequiredAccessDeniedException) {
			doAddError(ash, path, "error.privilegeRequired");
		} else {
			log.error("An unexpected error occurred processing the repository item " + path, t);
			doAddError(ash, path, "error.unexpectedError", t.getMessage());
		}
	}

	private void doAddError(ActionStatusHelper ash, String path, String code, Object... args) {
		ash.addActionStatusEntryFull(path, code, messageSource.getMessage("RepositoryService.batch.status." + code, args), true);
	}

	/**
	 * Moves (or copies) each item into the target folder, keeping its name; a copy onto an existing name is named
	 * "Copy i of name".
	 */
	@Override
	public ActionStatusToken batchMove(Set<String> paths, String target, boolean move) {
		Assert.hasText(target, "Target path is required");
		List<String> sources = doTopLevelPaths(paths);
		ActionStatusHelper ash = doNewHelper(move ? "move" : "copy");
		try {
			if (!(repositoryService.getByPath(target) instanceof RepositoryContainer)) {
				ash.addActionStatusEntry(target, "error.destinationMissing");
				return doRecord(ash);
			}
		} catch (RepositoryItemNotFoundException e) {
			ash.addActionStatusEntry(target, "error.destinationMissing");
			return doRecord(ash);
		}
		for (String path : sources) {
			try {
				String name = PathUtils.getName(path);
				String destPath = doChildPath(target, name);
				if (move) {
					repositoryService.move(path, destPath, false);
				} else {
					for (int i = 1; i < 1024 && repositoryService.existsByPath(destPath); i++) {
						destPath = doChildPath(target, "Copy " + i + " of " + name);
					}
					repositoryService.copy(path, destPath);
				}
				ash.addActionStatusEntry(destPath, "info.ok");
			} catch (Throwable t) {
				doHandleException(ash, path, t);
			}
		}
		return doRecord(ash);
	}

	@Override
	public ActionStatusToken batchCopy(Set<String> paths, String target) {
		return batchMove(paths, target, false);
	}

	/**
	 * Moves each item into the recycle bin; every deleted path gets an entry.
	 */
	@Override
	public ActionStatusToken batchDelete(Set<String> paths) {
		ActionStatusHelper ash = doNewHelper("delete");
		for (String path : doTopLevelPaths(paths)) {
			try {
				for (String deleted : repositoryService.deleteByPath(path)) {
					ash.addActionStatusEntry(deleted, "info.ok");
				}
			} catch (Throwable t) {
				doHandleException(ash, path, t);
			}
		}
		return doRecord(ash);
	}

	/**
	 * Deletes the contexts at the paths; a path that is not a context is an error.
	 */
	@Override
	public ActionStatusToken batchDeleteContexts(Set<String> paths) {
		ActionStatusHelper ash = doNewHelper("deleteContext");
		Assert.notEmpty(paths, "Paths are required");
		List<String> sorted = new ArrayList<String>(paths);
		Collections.sort(sorted);
		List<String> removed = new ArrayList<String>();
		for (String path : sorted) {
			// contexts inside a deleted one go with it
			if (doIsBelowAny(path, removed)) {
				continue;
			}
			doDeleteContext(ash, path);
			if (!repositoryService.existsByPath(path)) {
				removed.add(path);
			}
		}
		return doRecord(ash);
	}

	private static boolean doIsBelowAny(String path, List<String> parents) {
		for (String parent : parents) {
			if (path.startsWith(doChildPath(parent, ""))) {
				return true;
			}
		}
		return false;
	}

	private void doDeleteContext(ActionStatusHelper ash, String path) {
		try {
			if (!(repositoryService.getByPath(path) instanceof RepositoryContext)) {
				ash.addActionStatusEntry(path, "error.notContext");
				return;
			}
			for (String deleted : repositoryService.deleteByPath(path)) {
				ash.addActionStatusEntry(deleted, "info.ok");
			}
		} catch (Throwable t) {
			doHandleException(ash, path, t);
		}
	}

	/**
	 * Deletes the contexts of the type found under the storage path (the whole repository when none), only those
	 * owned by the owner when one is given.
	 */
	@Override
	@Deprecated
	public ActionStatusToken batchDeleteContext(String type, String storage, String owner) {
		Assert.hasText(type, "Context type is required");
		String root = (storage == null || storage.isEmpty()) ? PathUtils.SEPARATOR : storage;
		ActionStatusHelper ash = doNewHelper("deleteContext");
		try {
			List<String> paths = new ArrayList<String>();
			for (RepositoryNode rn : repositoryService.getChildrenByType(root, type, true)) {
				if (rn instanceof RepositoryContext && (owner == null || owner.equals(rn.getAttributeAsString("owner")))) {
					paths.add(rn.getPath());
				}
			}
			// contexts inside a deleted one go with it
			PathUtils.removeChildPaths(paths);
			for (String path : paths) {
				doDeleteContext(ash, path);
			}
		} catch (Throwable t) {
			doHandleException(ash, root, t);
		}
		return doRecord(ash);
	}

	/**
	 * The paths as nodes for the locking service, which looks each one up itself.
	 */
	private static List<RepositoryNode> doToNodes(Set<String> paths) {
		Assert.notEmpty(paths, "Paths are required");
		List<RepositoryNode> nodes = new ArrayList<RepositoryNode>(paths.size());
		for (String path : paths) {
			RepositoryNode rn = new RepositoryNode();
			rn.setPath(path);
			rn.setName(PathUtils.getName(path));
			nodes.add(rn);
		}
		return nodes;
	}

	@Override
	public ActionStatusToken batchLock(Set<String> paths) {
		return internalActionStatusService.internalRecordActionStatus(batchLockingService.lock(doToNodes(paths)));
	}

	@Override
	public ActionStatusToken batchUnlock(Set<String> paths) {
		return internalActionStatusService.internalRecordActionStatus(batchLockingService.unlock(doToNodes(paths)));
	}

	/**
	 * Sets the state of each item (with all that is below a folder); with onlyFiles, of the files only (those below
	 * a folder included). The action is recorded as the comment of the change.
	 */
	@Override
	public ActionStatusToken batchSetState(Set<String> paths, RepositoryItem.State state, String action, boolean onlyFiles) {
		Assert.notNull(state, "State is required");
		ActionStatusHelper ash = doNewHelper("setState");
		for (String path : doTopLevelPaths(paths)) {
			try {
				List<RepositoryStateChangeResult> results = new ArrayList<RepositoryStateChangeResult>();
				if (onlyFiles) {
					for (RepositoryFile rf : repositoryService.getFiles(Collections.singleton(path), true)) {
						try {
							results.addAll(repositoryService.setState(rf.getPath(), state, action, false));
						} catch (Throwable t) {
							doHandleException(ash, rf.getPath(), t);
						}
					}
				} else {
					results.addAll(repositoryService.setState(path, state, action, true));
				}
				for (RepositoryStateChangeResult result : results) {
					ash.addActionStatusEntry(result.getPath(), "info.ok");
				}
			} catch (Throwable t) {
				doHandleException(ash, path, t);
			}
		}
		return doRecord(ash);
	}

	/**
	 * Checks that a file can be uploaded to each path: the path is no folder and no file stands in the way of its
	 * folders. Folders that are missing are left to the upload (it creates them when asked to).
	 */
	@Override
	public ActionStatusToken batchPrepareUpload(Set<String> paths) {
		Assert.notEmpty(paths, "Paths are required");
		ActionStatusHelper ash = doNewHelper("prepareUpload");
		for (String path : paths) {
			try {
				if (repositoryService.existsByPath(path) && !(repositoryService.getByPath(path) instanceof RepositoryFile)) {
					ash.addActionStatusEntry(path, "error.folderExists");
				} else {
					doPrepareFolder(ash, path, PathUtils.getParentPath(path));
				}
			} catch (Throwable t) {
				doHandleException(ash, path, t);
			}
		}
		return doRecord(ash);
	}

	/**
	 * Checks that an archive can be expanded into the folder at the path.
	 */
	@Override
	public ActionStatusToken batchPrepareUploadAndExpand(String path) {
		Assert.hasText(path, "Path is required");
		ActionStatusHelper ash = doNewHelper("prepareUpload");
		try {
			doPrepareFolder(ash, path, path);
		} catch (Throwable t) {
			doHandleException(ash, path, t);
		}
		return doRecord(ash);
	}

	/**
	 * Adds the entry for the path: an error when the nearest existing folder of folderPath is a file.
	 */
	private void doPrepareFolder(ActionStatusHelper ash, String path, String folderPath) throws RepositoryItemNotFoundException {
		String existing = folderPath;
		while (existing.length() > 0 && !repositoryService.existsByPath(existing)) {
			existing = PathUtils.getParentPath(existing);
		}
		if (existing.length() > 0 && repositoryService.getByPath(existing) instanceof RepositoryFile) {
			ash.addActionStatusEntry(existing, "error.fileExists");
		} else {
			ash.addActionStatusEntry(path, "info.ok");
		}
	}

	/**
	 * Checks that each file, or each file below each folder, can be read.
	 */
	@Override
	public ActionStatusToken batchPrepareDownload(Set<String> paths) {
		Assert.notEmpty(paths, "Paths are required");
		ActionStatusHelper ash = doNewHelper("prepareDownload");
		for (String path : paths) {
			try {
				for (RepositoryFile rf : repositoryService.getFiles(Collections.singleton(path), true)) {
					ash.addActionStatusEntry(rf.getPath(), "info.ok");
				}
			} catch (Throwable t) {
				doHandleException(ash, path, t);
			}
		}
		return doRecord(ash);
	}

	/**
	 * Enables versioning for each file of a specification (for a folder, the files in it, and with includeSubfolders
	 * those below), starting at the version of the specification.
	 */
	@Override
	public ActionStatusToken batchEnableVersioning(Set<VersionSpecification> pathsInfo, String reason) {
		Assert.notEmpty(pathsInfo, "Version specifications are required");
		ActionStatusHelper ash = doNewHelper("enableVersioning");
		for (VersionSpecification vs : pathsInfo) {
			try {
				for (RepositoryFile rf : repositoryService.getFiles(Collections.singleton(vs.getPath()), vs.isIncludeSubfolders())) {
					if (rf.isVersioned()) {
						ash.addActionStatusEntry(rf.getPath(), "warn.versioned");
						continue;
					}
					try {
						repositoryService.enableVersioning(rf.getPath(), vs.getVersion(), reason);
						ash.addActionStatusEntry(rf.getPath(), "info.ok");
					} catch (Throwable t) {
						doHandleException(ash, rf.getPath(), t);
					}
				}
			} catch (Throwable t) {
				doHandleException(ash, vs.getPath(), t);
			}
		}
		return doRecord(ash);
	}

	/**
	 * Disables versioning for each file at or below the paths; files that are not versioned are reported unless
	 * silent.
	 */
	@Override
	public ActionStatusToken batchDisableVersioning(Set<String> paths, boolean silent, String reason) {
		Assert.notEmpty(paths, "Paths are required");
		ActionStatusHelper ash = doNewHelper("disableVersioning");
		for (String path : paths) {
			try {
				for (RepositoryFile rf : repositoryService.getFiles(Collections.singleton(path), true)) {
					if (!rf.isVersioned()) {
						if (!silent) {
							ash.addActionStatusEntry(rf.getPath(), "warn.notVersioned");
						}
						continue;
					}
					try {
						repositoryService.disableVersioning(rf.getPath(), reason);
						ash.addActionStatusEntry(rf.getPath(), "info.ok");
					} catch (Throwable t) {
						doHandleException(ash, rf.getPath(), t);
					}
				}
			} catch (Throwable t) {
				doHandleException(ash, path, t);
			}
		}
		return doRecord(ash);
	}
}

/*
 * Locks and unlocks repository items for the generic locking service. Single calls rethrow
 * failures as LockException or UnlockException, while batch calls record every outcome in an
 * ActionStatus instead of throwing. In a batch, each path is resolved to a node: a file is locked
 * or unlocked directly, and a container is walked depth-first through its children. The walk skips
 * any container whose state forbids metadata writes. Each per-item exception is mapped to a
 * message key by the two handler methods, so a failing item leaves the rest of the batch running.
 * Object types listed in unsupportedTypes are refused by supports and doValidate.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemUnlockException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryItemStateManager;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryMessages;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.common.impl.FileActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;
import com.ralnoro.lsaf.svcs.core.lock.server.LockingProvider;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Default implementation of a {@link LockingProvider} for repository nodes.
 */
public class RepositoryLockingProvider implements LockingProvider {
	private static final Log log = LogFactory.getLog(RepositoryLockingProvider.class);

	private RepositoryService repositoryService;
	private RepositoryItemStateManager repositoryItemStateManager;
	/**
	 * Defaults to the repository message bundle. setMessageSource replaces it with an accessor
	 * over the source it is given.
	 */
	private MessageSourceAccessor messageSource = RepositoryMessages.getAccessor();
	/**
	 * Object types this provider refuses. The list is consulted only for Referenceable items, and
	 * setting it to null makes every type supported.
	 */
	private List<String> unsupportedTypes = Arrays.asList("sas:organization");

	/**
	 * Runs first in every public lock and unlock method. In the batch methods it sits outside the
	 * try block, so an unsupported item raises IllegalArgumentException out of the whole batch
	 * instead of becoming a status entry.
	 */
	private void doValidate(Identifiable i) {
		if (!supports(i)) {
			throw new IllegalArgumentException("The type '" + i.getObjectType() + "' is not supported by this implementation");
		}
	}

	/**
	 * A node with no "state" attribute counts as lockable. Otherwise the registered state decides
	 * through isMetadataWriteable, and a state identifier the manager does not know throws
	 * ConfigurationException.
	 */
	private boolean doIsStateLockable(RepositoryNode rn) {
		String state = rn.getAttributeAsString("state");
		if (state != null) {
			RepositoryItemState ris = this.repositoryItemStateManager.getRepositoryItemState(state);
			if (!ris.isMetadataWriteable()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Known lock failures become warn or error entries under this path. Anything else is logged
	 * with its stack trace and reported using the exception's own message.
	 */
	private void doHandleLockException(FileActionStatusHelper fash, String path, Throwable t) {
		if (t instanceof RepositoryItemLockException) {
			fash.addActionStatusEntry(path, "warn.itemLocked");
		} else if (t instanceof CheckedoutException) {
			fash.addActionStatusEntry(path, "error.itemCheckedOut");
		} else if (t instanceof RepositoryItemNotFoundException) {
			fash.addActionStatusEntry(path, "error.itemMissing");
		} else if (t instanceof RepositoryItemIllegalStateException) {
			RepositoryItemIllegalStateException e = (RepositoryItemIllegalStateException) t;
			// The lower-cased state name is passed as the argument to the message.
			fash.addActionStatusEntry(path, "error.itemState", e.getState().getName().toLowerCase());
		} else if (t instanceof PermissionRequiredAccessDeniedException) {
			fash.addActionStatusEntry(path, "error.permissionRequired");
		} else if (t instanceof PrivilegeRequiredAccessDeniedException) {
			fash.addActionStatusEntry(path, "error.privilegeRequired");
		} else {
			log.error("An unexpected error occurred locking item", t);
			fash.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
		}
	}

	/**
	 * Mirrors the lock mapping, except that RepositoryItemUnlockException becomes
	 * warn.itemUnlocked and there is no checked-out case.
	 */
	private void doHandleUnlockException(FileActionStatusHelper fash, String path, Throwable t) {
		if (t instanceof RepositoryItemUnlockException) {
			fash.addActionStatusEntry(path, "warn.itemUnlocked");
		} else if (t instanceof RepositoryItemNotFoundException) {
			fash.addActionStatusEntry(path, "error.itemMissing");
		} else if (t instanceof RepositoryItemIllegalStateException) {
			RepositoryItemIllegalStateException e = (RepositoryItemIllegalStateException) t;
			fash.addActionStatusEntry(path, "error.itemState", e.getState().getName().toLowerCase());
		} else if (t instanceof PermissionRequiredAccessDeniedException) {
			fash.addActionStatusEntry(path, "error.permissionRequired");
		} else if (t instanceof PrivilegeRequiredAccessDeniedException) {
			fash.addActionStatusEntry(path, "error.privilegeRequired");
		} else {
			log.error("An unexpected error occurred unlocking item", t);
			fash.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
		}
	}

	/**
	 * Walks a container depth-first: files are locked one by one and subcontainers are visited in
	 * turn. A container whose state forbids metadata writes is reported, and its whole subtree is
	 * skipped.
	 */
	private void doLockRecursively(RepositoryContainer parent, FileActionStatusHelper fash) {
		if (!doIsStateLockable(parent)) {
			fash.setSomeFilesNotProcessed();
			// The overall status is flagged as partial before the skipped container gets its own
			// error entry.
			fash.addActionStatusEntry(parent.getPath(), "error.itemState", false);
			return;
		}
		List<RepositoryNode> children = null;
		try {
			// If the container cannot be found, the error is only logged. Children stays null and
			// the walk returns without any status entry for this container.
			children = repositoryService.getChildren(parent.getPath(), false);
		} catch (RepositoryItemNotFoundException e) {
			log.error("Item does not exist therefore will not be visited", e);
		}
		if (children != null) {
			for (RepositoryNode child : children) {
				if (child instanceof RepositoryFile) {
					try {
						// Files that are already locked get a warning instead of a second lock
						// attempt.
						if (!child.isLocked()) {
							repositoryService.lock(child.getPath());
							fash.addActionStatusEntry(child.getPath(), "info.ok");
						} else {
							fash.addActionStatusEntry(child.getPath(), "warn.itemLocked");
						}
					} catch (Throwable t) {
						doHandleLockException(fash, child.getPath(), t);
					}
				} else {
					// Every child that is not a file is treated as a container and walked the same
					// way.
					doLockRecursively((RepositoryContainer) child, fash);
				}
			}
		}
	}

	/**
	 * Mirrors doLockRecursively. Only files that are currently locked are unlocked, files that are
	 * not locked get warn.itemUnlocked, and containers whose state forbids metadata writes are
	 * skipped with their subtree.
	 */
	private void doUnlockRecursively(RepositoryContainer parent, FileActionStatusHelper fash) {
		if (!doIsStateLockable(parent)) {
			fash.setSomeFilesNotProcessed();
			fash.addActionStatusEntry(parent.getPath(), "error.itemState", false);
			return;
		}
		List<RepositoryNode> children = null;
		try {
			children = repositoryService.getChildren(parent.getPath(), false);
		} catch (RepositoryItemNotFoundException e) {
			log.error("Item does not exist therefore will not be visited", e);
		}
		if (children != null) {
			for (RepositoryNode child : children) {
				if (child instanceof RepositoryFile) {
					try {
						if (child.isLocked()) {
							repositoryService.unlock(child.getPath());
							fash.addActionStatusEntry(child.getPath(), "info.ok");
						} else {
							fash.addActionStatusEntry(child.getPath(), "warn.itemUnlocked");
						}
					} catch (Throwable t) {
						doHandleUnlockException(fash, child.getPath(), t);
					}
				} else {
					doUnlockRecursively((RepositoryContainer) child, fash);
				}
			}
		}
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setRepositoryItemStateManager(RepositoryItemStateManager repositoryItemStateManager) {
		this.repositoryItemStateManager = repositoryItemStateManager;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = new MessageSourceAccessor(messageSource);
	}

	public void setUnsupportedTypes(List<String> unsupportedTypes) {
		this.unsupportedTypes = unsupportedTypes;
	}

	/**
	 * Only Referenceable items are checked against the list. With the default list, an item of
	 * type "sas:organization" returns false and every other type returns true.
	 */
	@Override
	public boolean supports(Identifiable i) {
		if (i instanceof Referenceable) {
			if (unsupportedTypes != null && unsupportedTypes.contains(i.getObjectType())) return false;
		}
		return true;
	}

	@Override
	public void lock(Identifiable i) throws LockException {
		doValidate(i);
		Referenceable n = (Referenceable) i;
		try {
			repositoryService.lock(n.getPath());
		} catch (RepositoryItemLockException e) {
			// Only lock conflicts and missing items are translated here; unchecked exceptions from
			// the repository service propagate unchanged.
			throw new LockException(null, "Item could not be locked", e);
		} catch (RepositoryItemNotFoundException e) {
			throw new LockException(null, "Item could not be locked because it doesn't exist", e);
		}
	}

	@Override
	public void unlock(Identifiable i) throws UnlockException {
		doValidate(i);
		Referenceable n = (Referenceable) i;
		try {
			repositoryService.unlock(n.getPath());
		} catch (RepositoryItemUnlockException e) {
			throw new UnlockException(null, "Item could not be unlocked", e);
		} catch (RepositoryItemNotFoundException e) {
			throw new UnlockException(null, "Item could not be unlocked because it doesn't exist", e);
		}
	}

	/**
	 * For each requested item, the node is resolved by path. A file is locked directly and a
	 * container is walked. Unlike the recursive walk, a top-level file is locked without first
	 * checking isLocked.
	 */
	@Override
	public ActionStatus batchLock(List<? extends Identifiable> is) {
		FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("RepositoryService.lock.status"));
		for (Identifiable i : is) {
			doValidate(i);
			Referenceable n = (Referenceable) i;
			try {
				RepositoryNode rn = repositoryService.getByPath(n.getPath());
				if (rn instanceof RepositoryFile) {
					RepositoryFile rf = (RepositoryFile) rn;
					repositoryService.lock(rf.getPath());
					fash.addActionStatusEntry(rf.getPath(), "info.ok");
				} else {
					doLockRecursively((RepositoryContainer) rn, fash);
				}
			} catch (Throwable t) {
				// Failures are recorded against the requested path, including failures that occur
				// while resolving that path or during a container walk that was not caught further
				// down.
				doHandleLockException(fash, n.getPath(), t);
			}
		}
		// The status is finished only after every requested item has been processed.
		return fash.endAndGetActionStatus();
	}

	@Override
	public ActionStatus batchUnlock(List<? extends Identifiable> is) {
		// Same flow as batchLock, but it unlocks items and reports them under the unlock status
		// code.
		FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("RepositoryService.unlock.status"));
		for (Identifiable i : is) {
			doValidate(i);
			Referenceable n = (Referenceable) i;
			try {
				RepositoryNode rn = repositoryService.getByPath(n.getPath());
				if (rn instanceof RepositoryFile) {
					RepositoryFile rf = (RepositoryFile) rn;
					repositoryService.unlock(rf.getPath());
					fash.addActionStatusEntry(rf.getPath(), "info.ok");
				} else {
					doUnlockRecursively((RepositoryContainer) rn, fash);
				}
			} catch (Throwable t) {
				doHandleUnlockException(fash, n.getPath(), t);
			}
		}
		return fash.endAndGetActionStatus();
	}

}

/*
 * Copies repository folders and files into a user's workspace at the latest or at given versions,
 * checks items out, marks workspace-only files for add, checks them in as one all-or-nothing
 * batch, reverts and undoes checkouts, and reports per-path synchronization entries. The mutating
 * operations take a workspace lock with doLock, pass that lock to doRefresh between items, and
 * release it with doUnlock in a finally block, including when doLock itself threw and the lock is
 * still null. Checkout state per workspace and path is kept in synchronization entries stored
 * through synchronizationEntryDao. The read methods merge these stored entries with fresh ones
 * built from repository nodes, and keep only those that
 * SynchronizationUtils.populateSynchronizationEntry accepts. The overloads at the end take a
 * workspace identifier and sets of paths, resolve the workspace, turn the sets into lists and wrap
 * the results in insertion-ordered sets before calling the workspace-object forms.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.RepositoryFileInfo;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationCheckinSpecification;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import java.util.LinkedHashSet;
import java.util.Set;
import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotPrivileges;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.impl.DepotServiceImpl;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotHelper;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotFileEvent;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.AlreadyAddedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryFileExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.impl.RepositoryResourceProvider;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryVisitor;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.InvalidPathException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.WorkspaceItems;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemCheckedOutException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemDeniedException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemInvalidPathException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemMarkedForAddException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemRevertException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemSyncedException;
import com.ralnoro.lsaf.svcs.content.synchronization.server.InternalSynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.server.SynchronizationUtils;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLock;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.common.client.SystemException;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Serves both the client and the internal synchronization interfaces; repositoryService,
 * workspaceService, repositoryVisitorService, synchronizationEntryDao, runAsManager and
 * accessDecisionManager are used unqualified without being declared here, so they are inherited
 * from AbstractSynchronizationService along with the do-prefixed helpers.
 */
public class SynchronizationServiceImpl extends AbstractSynchronizationService implements SynchronizationService, InternalSynchronizationService
{
	private static final Log LOG = LogFactory.getLog(SynchronizationServiceImpl.class.getName());

	/**
	 * Starts from the accessor supplied by SynchronizationMessages and is replaced only when
	 * setMessageSource is called; it resolves the keys collected by ActionStatusHelper during
	 * checkin and the message of the undo-checkout failure.
	 */
	private MessageSourceAccessor messageSource = SynchronizationMessages.getAccessor();
	/**
	 * Used only by revertAll, to resolve the depot that holds a reverted file so that the audit
	 * event can carry a DepotFile.
	 */
	private DepotService depotService;
	/**
	 * Sends the checkin event for each newly added file in checkinAllItems and the transactional
	 * revert event in revertAll.
	 */
	private EventSender eventSender;

	/**
	 * The caller must already hold the lock; this loop does not call doRefresh between
	 * specifications, only the container recursion does. A file specification is synchronized at
	 * its own version, while a folder specification ensures the workspace folder exists and,
	 * without subfolders, synchronizes only the files directly under it at the specification's
	 * version.
	 */
	private void doGetSpecificVersions(Workspace w, List<VersionSpecification> vss, boolean includeFiles,
			WorkspaceLock lock) throws RepositoryItemNotFoundException, IOException, WorkspaceItemNotFoundException
	{
		for (VersionSpecification vs : vss)
		{
			RepositoryNode rn = repositoryService.getByPath(vs.getPath());
			// Any node that is not a RepositoryFile is cast to RepositoryContainer in the else
			// branch.
			if (rn instanceof RepositoryFile)
			{
				// With includeFiles false, a file is skipped even when the specification names it
				// directly, so only folders are created.
				if (!includeFiles)
				{
					continue;
				}

				RepositoryFile rf = (RepositoryFile) rn;
				doSynchronizeWorkspaceFile(w, rf, vs.getVersion());
			} else
			{
				RepositoryContainer rc = (RepositoryContainer) rn;
				if (vs.isIncludeSubFolders())
				{
					// In the recursive case, files below the folder are synchronized by
					// doSynchronizeWorkspaceContainer with a null version, not with
					// vs.getVersion().
					doSynchronizeWorkspaceContainer(w, rc, true, includeFiles, lock);
				} else
				{
					// Without subfolders, this call only makes sure the folder itself exists in
					// the workspace. For example, a specification for folder /a holding files x
					// and y and folder b creates /a, then the loop below synchronizes /a/x and
					// /a/y at the given version, and b is left out.
					doSynchronizeWorkspaceContainer(w, rc, false, includeFiles, lock);

					List<RepositoryNode> children = repositoryService.getChildren(rc.getPath(), false);
					for (RepositoryNode child : children)
					{
						// Child folders are ignored here; only files are synchronized, and only
						// when includeFiles is true.
						if ((child instanceof RepositoryFile) && includeFiles)
						{
							RepositoryFile rf = (RepositoryFile) child;
							doSynchronizeWorkspaceFile(w, rf, vs.getVersion());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Checks the folder's syncable setting before reading its children, so a denied folder
	 * anywhere in the tree throws and ends the whole checkout at that point. DENY_ALL blocks every
	 * workspace, while DENY blocks only workspaces that are not transient.
	 */
	private void doRecursiveCheckout(Workspace w, RepositoryContainer rContainer,
			List<String> verifiedPaths, WorkspaceLock lock) throws WorkspaceItemNotFoundException,
			RepositoryItemNotFoundException, CheckoutException, IOException
	{
		if (rContainer.getSyncable() == Synchronizable.Syncable.DENY_ALL || (!w.isTransient() && rContainer.getSyncable() == Synchronizable.Syncable.DENY))
		{
			// Stop recursion. The repository item has been set to not allow synchronization
			throw new SynchronizationItemDeniedException(rContainer.getPath(), "Repository item has been set to prevent copying to workspace.");
		}
		List<RepositoryNode> children = repositoryService.getChildren(rContainer.getPath(), false);
		// Depth-first: a child folder is fully checked out before the next sibling is visited.
		for (RepositoryNode rNode : children)
		{
			// Called with the lock before each child, so long walks keep passing it the lock.
			doRefresh(lock);
			if (rNode instanceof RepositoryFile)
			{
				// Files are checked out through doCheckoutInternal; folders only recurse and are
				// not checked out themselves.
				doCheckoutInternal(w, (RepositoryFile) rNode);
			} else
			{
				doRecursiveCheckout(w, (RepositoryContainer) rNode, verifiedPaths, lock);
			}
		}
	}
	
	/**
	 * Only files are ever marked: a folder path recurses into each workspace child and returns
	 * without an entry of its own. The first child that throws stops the remaining children from
	 * being visited.
	 */
	private void doMarkForAdd(Workspace w, String p) throws SynchronizationItemException
	{
		try
		{
			// The depot check runs before any workspace lookup, so a path outside every depot
			// fails with an invalid-path error even if it does not exist.
			DepotHelper.checkIsPathWithinDepot(p);
		} catch (InvalidPathException e)
		{
			throw new SynchronizationItemInvalidPathException(p, "Synchronization item does not correlate to a valid depot", e);
		}
		try
		{
			WorkspaceNode wNode = workspaceService.getByPath(w, p);
			if (wNode instanceof WorkspaceContainer)
			{
				List<WorkspaceNode> children = workspaceService.getChildren((WorkspaceContainer) wNode);
				for (WorkspaceNode child : children)
				{
					doMarkForAdd(w, child.getPath());
				}
				return;
			}
		}
		catch (WorkspaceItemNotFoundException e)
		{
			// A path missing from the workspace is reported as not found, even when the repository
			// holds it.
			throw new SynchronizationItemNotFoundException(p, "Synchronization item was not found", e);
		}
		// The entry comes from getSynchronizationEntry, which can build a new unsaved entry when
		// none is stored, so the identifier is checked before persisting below; a null result
		// means populateSynchronizationEntry rejected the path.
		SynchronizationEntry se = getSynchronizationEntry(w, p);
		if (se == null)
		{
			throw new IllegalStateException("Synchronization entry could not be found");
		}
		// Only an entry that is NOT_CHECKED_OUT, exists in the workspace and has no
		// synchronization date can be marked. For example, a file created only in the workspace
		// and never synchronized has status WORKSPACE_ONLY with a null date, and becomes
		// MARKED_FOR_ADD.
		switch (se.getCheckoutStatus())
		{
			case MARKED_FOR_ADD:

				throw new SynchronizationItemMarkedForAddException(p, "Synchronization item could not be marked for add because it is already marked for add");
			case CHECKED_OUT:
				throw new SynchronizationItemCheckedOutException(p, "Synchronization item could not be marked for add because it is checked out");
			case NOT_CHECKED_OUT:
				switch (se.getFileStatus())
				{
					case NON_EXISTENT:
						throw new SynchronizationItemNotFoundException(p, "Synchronization item could not be marked for add because it does not exist");
					case REPOSITORY_ONLY:
						throw new SynchronizationItemNotFoundException(p, "Synchronization item could not be marked for add because it does not exist");
					case WORKSPACE_AND_REPOSITORY:
					case WORKSPACE_ONLY:
						// A recorded synchronization date blocks marking even when the file now
						// exists only in the workspace.
						if (se.getSynchronizationDate() != null)
						{
							throw new SynchronizationItemSyncedException(p, "Synchronization item could not be marked for add because it has been synced with the repository");
						}
						se.setCheckoutStatus(SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD);
						// A new entry has no identifier yet, so it gets the current user as owner
						// and is inserted; a stored entry keeps its owner and is updated.
						if (se.getIdentifier() == null)
						{
							se.setUserId(ServerSecurityContext.getCurrentUserId());
							synchronizationEntryDao.create(se);
						}
						else
                        {
                            synchronizationEntryDao.update(se);
                        }
						return;
					default:
						throw new SystemException("Unhandled file status: " + se.getFileStatus());
				}
			default:
				throw new SystemException("Unhandled checkout status: " + se.getCheckoutStatus());
		}
	}
	
	/**
	 * Loads all stored entries for the paths in one DAO call and indexes them by path; if the
	 * result held two entries with the same path, the later one would overwrite the earlier in the
	 * map.
	 */
	private Map<String, SynchronizationEntry> doLoadSynchronizationEntriesByPath(Workspace w,
			List<String> paths)
	{
		List<SynchronizationEntry> ses = synchronizationEntryDao.findByPaths(w.getIdentifier(), paths);
		Map<String, SynchronizationEntry> sesByPath = new HashMap<String, SynchronizationEntry>(ses.size());
		for (SynchronizationEntry se : ses)
		{
			sesByPath.put(se.getPath(), se);
		}
		return sesByPath;
	}

	/**
	 * Makes the workspace hold a folder at the repository folder's path, then, when recurse is
	 * true, walks the repository children and always recurses into child folders. The syncable
	 * rules match doRecursiveCheckout, so a denied folder reached deep in the walk throws and ends
	 * the whole call.
	 */
	private void doSynchronizeWorkspaceContainer(Workspace w, RepositoryContainer rc, boolean recurse,
			boolean includeFiles, WorkspaceLock lock) throws RepositoryItemNotFoundException,
			WorkspaceItemNotFoundException, IOException
	{
		if (rc.getSyncable() == Synchronizable.Syncable.DENY_ALL || (!w.isTransient() && rc.getSyncable() == Synchronizable.Syncable.DENY))
		{
			// Stop recursion. The repository node has been set to not allow synchronization
			throw new SynchronizationItemDeniedException(rc.getPath(), "Repository item has been set to prevent copying to workspace.");
		}

		WorkspaceNode wn = null;

		try
		{
			wn = workspaceService.getByPath(w, rc.getPath());
			// A workspace file sitting where the repository has a folder is deleted so the folder
			// can be created in its place; an existing workspace folder is kept as is.
			if (wn instanceof WorkspaceFile)
			{
				workspaceService.deleteNode(wn);
				wn = null;
			}
		} catch (WorkspaceItemNotFoundException e)
		{
			// No-op - continue
		}

		// The lookup just found nothing at this path, so an exists error on create means the two
		// calls disagree; it is rethrown instead of being swallowed.
		if (wn == null)
		{
			try
			{
				workspaceService.createContainerByPath(w, rc.getPath());
			} catch (WorkspaceItemExistsException e)
			{
				// Should not be thrown, do not mask possible issue
				throw new IllegalStateException("Workspace item exists but should not", e);
			}
		}

		if (recurse)
		{
			List<RepositoryNode> children = repositoryService.getChildren(rc.getPath(), false);
			for (RepositoryNode rn : children)
			{
				// Called with the lock before each child, as in the other walks.
				doRefresh(lock);
				if (rn instanceof RepositoryFile)
				{
					if (includeFiles)
					{
						// Files reached through recursion are synchronized with a null version,
						// whatever version the caller asked for at the top.
						doSynchronizeWorkspaceFile(w, (RepositoryFile) rn, null);
					}
				} else
				{
					doSynchronizeWorkspaceContainer(w, (RepositoryContainer) rn, true, includeFiles, lock);
				}
			}
		}
	}

	@Required
	public void setEventSender(EventSender eventSender)
	{
		this.eventSender = eventSender;
	}

	@Required
	public void setDepotService(DepotService depotService)
	{
		this.depotService = depotService;
	}

	/**
	 * Optional; overrides the default accessor for all later status and error messages.
	 */
	public void setMessageSource(MessageSource messageSource)
	{
		this.messageSource = new MessageSourceAccessor(messageSource);
	}

	@Transactional
	public void getVersion(Workspace w, VersionSpecification vs) throws WorkspaceItemNotFoundException,
			IOException, RepositoryItemNotFoundException
	{
		// Assert.notNull throws IllegalArgumentException, before the workspace check in
		// getVersionAllItems runs.
		Assert.notNull(vs, "Version specification is required");

		List<VersionSpecification> vss = new ArrayList<VersionSpecification>(1);
		vss.add(vs);
		getVersionAllItems(w, vss);
	}

	/**
	 * Unlike doGetSpecificVersions, this always includes files and calls doRefresh before each
	 * specification and each direct child file.
	 */
	@Override
	@Transactional
	public void getVersionAllItems(Workspace w, List<VersionSpecification> vss)
			throws WorkspaceItemNotFoundException, IOException, RepositoryItemNotFoundException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(vss, "Version specifications are required");

		// Sorts the caller's list in place by VersionSpecification's natural order; the identifier
		// overload passes a fresh copy, but a caller passing an unmodifiable list here gets an
		// exception.
		Collections.sort(vss);

		WorkspaceLock l = null;

		try
		{
			l = doLock(w, "get version all items");

			for (VersionSpecification vs : vss)
			{
				// Called with the lock before each specification, and again before each child file
				// in the non-recursive branch below.
				doRefresh(l);
				RepositoryNode rNode = repositoryService.getByPath(vs.getPath());
				if (rNode instanceof RepositoryFile)
				{
					RepositoryFile rFile = (RepositoryFile) rNode;
					doSynchronizeWorkspaceFile(w, rFile, vs.getVersion());
				} else
				{
					RepositoryContainer rContainer = (RepositoryContainer) rNode;
					if (vs.isIncludeSubFolders())
					{
						// Recursive: files below are synchronized with a null version, as in
						// doSynchronizeWorkspaceContainer.
						doSynchronizeWorkspaceContainer(w, rContainer, true, true, l);
					} else
					{
						// Non-recursive: only the folder is ensured here, and the loop below
						// brings in its direct files at the specification's version.
						doSynchronizeWorkspaceContainer(w, rContainer, false, true, l);

						List<RepositoryNode> children = repositoryService.getChildren(rContainer.getPath(),
								false);

						for (RepositoryNode child : children)
						{
							doRefresh(l);
							if (child instanceof RepositoryFile)
							{
								RepositoryFile rFile = (RepositoryFile) child;
								doSynchronizeWorkspaceFile(w, rFile, vs.getVersion());
							}
						}
					}
				}
			}
		} finally
		{
			doUnlock(l);
		}
	}

	/**
	 * Collects the files under each path that are not yet versioned and are neither checked out
	 * nor locked. A single result list is shared by the visitors of all paths, so a file reached
	 * from two overlapping paths is listed twice, and the order follows the visits.
	 */
	@Transactional
	public List<String> getEnableVersioningPaths(List<String> ps) throws RepositoryItemNotFoundException
	{
		Assert.notEmpty(ps, "Paths are required");

		List<String> filePaths = new ArrayList<String>();
		for (String p : ps)
		{
			// The false flag selects unversioned files; getDisableVersioningPaths passes true to
			// select versioned ones.
			GetFilePathsRepositoryVisitor v = new GetFilePathsRepositoryVisitor(filePaths, false);
			repositoryVisitorService.visit(p, v, true, true);
		}

		return filePaths;
	}

	/**
	 * Same walk as getEnableVersioningPaths, but it keeps files that are already versioned, still
	 * skipping checked-out and locked ones.
	 */
	@Transactional
	public List<String> getDisableVersioningPaths(List<String> ps) throws RepositoryItemNotFoundException
	{
		Assert.notEmpty(ps, "Paths are required");

		List<String> filePaths = new ArrayList<String>();
		for (String p : ps)
		{
			GetFilePathsRepositoryVisitor v = new GetFilePathsRepositoryVisitor(filePaths, true);
			repositoryVisitorService.visit(p, v, true, true);
		}

		return filePaths;
	}

	@Override
	@Transactional(readOnly = true)
	public List<CheckinEntry> getAllCheckinEntries(Workspace w)
	{
		Assert.notNull(w, "Workspace is required");

		// Takes every stored entry of the workspace, whatever its path; toCheckinEntries then
		// drops those that are neither checked out nor marked for add.
		List<SynchronizationEntry> ses = synchronizationEntryDao.findAll(w.getIdentifier());

		return toCheckinEntries(ses);
	}

	/**
	 * Splits the paths into file and folder piles, fetches file entries in one batched query and
	 * folder entries with one subtree query per folder, and merges them without repeats. The
	 * includeMarkedForAdd flag picks between the checked-out queries and the checkin queries. The
	 * populate step runs without available versions and drops the entries it rejects.
	 */
	@Transactional(readOnly = true)
	public List<SynchronizationEntry> getCheckinSynchronizationEntriesByPaths(Workspace w,
			List<String> paths, boolean includeMarkedForAdd)
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(paths, "Paths are required");
		// A path unknown to both the workspace and the repository lands in both piles, so it is
		// queried both as a file and as a folder subtree.
		WorkspacePathPiler piler = new WorkspacePathPiler(workspaceService, repositoryService, w, paths);
		if (piler.getFilePile().isEmpty() && piler.getFolderPile().isEmpty())
		{
			return new ArrayList<SynchronizationEntry>(0);
		}
		// The capacity is only a size hint; a folder path can yield many entries.
		List<SynchronizationEntry> ses = new ArrayList<SynchronizationEntry>(paths.size());
		if (!piler.getFilePile().isEmpty())
		{
			if (!includeMarkedForAdd)
			{
				ses.addAll(synchronizationEntryDao.findCheckedOutEntriesByPaths(w.getIdentifier(),
						piler.getFilePile()));
			}
			else
			{
				ses.addAll(synchronizationEntryDao.findCheckinEntriesByPaths(w.getIdentifier(),
						piler.getFilePile()));
			}
		}
		if (!piler.getFolderPile().isEmpty())
		{
			for (String p : piler.getFolderPile())
			{
				List<SynchronizationEntry> entries = null;
				if (!includeMarkedForAdd)
				{
					// The true flag requests the entries under the folder, not just the folder
					// path itself.
					entries = synchronizationEntryDao.findCheckedOutEntriesByPath(w.getIdentifier(), p, true);
				}
				else
				{
					entries = synchronizationEntryDao.findCheckinEntriesByPath(w.getIdentifier(), p, true);
				}

				if (entries != null)
				{
					// New folder entries are checked only against entries already collected, using
					// SynchronizationEntry.equals; when the list is still empty, the first batch
					// is added without any check.
					if (ses.size() > 0)
					{
						for (SynchronizationEntry entry : entries)
						{
							if (!ses.contains(entry))
							{
								ses.add(entry);
							}
						}
					}
					else
					{
						ses.addAll(entries);
					}
				}
			}
		}
		List<SynchronizationEntry> ret = new ArrayList<SynchronizationEntry>(ses.size());
		for (SynchronizationEntry se : ses)
		{
			// Called with includeAvailableVersions false, so no version lists are loaded; entries
			// for which it returns false are left out of the result.
			if (SynchronizationUtils.populateSynchronizationEntry(workspaceService, repositoryService, w,
					se, false))
			{
				ret.add(se);
			}
		}
		return ret;
	}

	@Override
	@Transactional(readOnly = true)
	public List<CheckinEntry> getCheckinEntries(Workspace w, List<String> paths)
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(paths, "Paths are required");

		// Passes true, so marked-for-add files are reported along with checked-out ones.
		List<SynchronizationEntry> ses = getCheckinSynchronizationEntriesByPaths(w, paths, true);

		return toCheckinEntries(ses);
	}

	/**
	 * A CHECKED_OUT entry becomes a checked-out checkin entry carrying the version from its
	 * synchronization file info, or null when there is none. A MARKED_FOR_ADD entry always carries
	 * a null version, and entries in any other status are dropped.
	 */
	private List<CheckinEntry> toCheckinEntries(List<SynchronizationEntry> ses)
	{
		List<CheckinEntry> ces = new ArrayList<CheckinEntry>(ses.size());
		if (!ses.isEmpty())
		{
			for (SynchronizationEntry se : ses)
			{
				if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.CHECKED_OUT)
				{
					CheckinEntry ce = new CheckinEntry(se.getPath(),

					(se.getSynchronizationFileInfo() == null) ? null : se.getSynchronizationFileInfo()
							.getVersion(), CheckinEntry.CheckinStatus.CHECKED_OUT);
					ces.add(ce);
				}
				else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD)
				{
					CheckinEntry ce = new CheckinEntry(se.getPath(), null,
							CheckinEntry.CheckinStatus.MARKED_FOR_ADD);
					ces.add(ce);
				}
			}
		}
		return ces;
	}

	/**
	 * Runs in two passes under one lock: the first turns paths into entries and records per-path
	 * errors, the second adds or checks in each entry and records its errors too. If any error was
	 * recorded, BatchCheckinException is thrown and, because of rollbackFor, the transaction is
	 * rolled back, so earlier successful items in the batch are undone with it. The paths list has
	 * no null check and is sorted in place.
	 */
	@Override
	@Transactional(rollbackFor = BatchCheckinException.class)
	public List<Resource> checkinAllItems(Workspace w, CheckinSpecifier cs, List<String> paths)
			throws BatchCheckinException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notNull(cs, "Checkin specifier is required");

		List<Resource> resourcesAdded = new ArrayList<Resource>();

		// create a collector
		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus(
				"SynchronizationService.checkin.status"));

		Collections.sort(paths);

		WorkspaceLock l = null;

		try
		{
			l = doLock(w, "atomic checkin");

			if (cs.getVersionType() == CheckinSpecifier.VersionType.CUSTOM)
			{
				// Checked after the lock is taken, so a missing custom version still goes through
				// the finally block that releases the lock.
				Assert.hasText(cs.getCustomVersion(), "Custom version is required");
			}

			List<SynchronizationEntry> ses = new ArrayList<SynchronizationEntry>();
			// walk all the paths and see if they are an unmarked folder, an unmarked file, or a synchronization entry
			for (String p : paths)
			{
				doRefresh(l);

				WorkspaceNode wNode = null;

				try
				{
					wNode = workspaceService.getByPath(w, p);
				} catch (WorkspaceItemNotFoundException e)
				{
					// A path missing from the workspace is reported with the for-add message key,
					// whether or not it was meant as an add.
					ash.addActionStatusEntry(p, "error.forAdd.fileMissing");
					continue;
				}
				if (!DepotHelper.isPathWithinDepot(p))
				{
					ash.addActionStatusEntry(p, "error.invalidPath");
					continue;
				}
				// A folder path expands to the checkin entries of its whole subtree; these skip
				// the not-checked-out test below.
				if (wNode instanceof WorkspaceContainer)
				{
					ses.addAll(synchronizationEntryDao.findCheckinEntriesByPath(w.getIdentifier(), p, true));
					continue;
				}
				// Find out what we have
				SynchronizationEntry se = synchronizationEntryDao.findByPath(w.getIdentifier(), p);
				// With no stored entry, a new unsaved entry is built for the path; only
				// markForAddIfMissing or checkoutInPlace in the second pass can still make it
				// usable.
				if (se == null)
				{
					se = new SynchronizationEntry();
					se.setWorkspaceIdentifier(w.getIdentifier());
					se.setPath(p);
				}
				// For example, a file whose stored entry is NOT_CHECKED_OUT fails with
				// error.fileNotCheckedOut when checkoutInPlace is false; with checkoutInPlace true
				// it is kept and checked out in place during the second pass.
				if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT && !cs.isCheckoutInPlace())
				{
					ash.addActionStatusEntry(p, "error.fileNotCheckedOut");
				}
				else
				{
					ses.add(se);
				}
			}
			// Add all the files
			for (SynchronizationEntry se : ses)
			{
				doRefresh(l);

				// Honor markForAddIfMissing
				if (cs.isMarkForAddIfMissing() && !repositoryService.existsByPath(se.getPath()))
				{
					se.setCheckoutStatus(SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD);
				}

				// If marked for add
				if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD)
				{
					try
					{
						// A workspace folder marked for add falls to the else branch and is
						// reported as error.forAdd.folderExists.
						WorkspaceNode wNode = workspaceService.getByPath(w, se.getPath());
						if (wNode instanceof WorkspaceFile)
						{
							WorkspaceFile wFile = (WorkspaceFile) wNode;
							// Just push the changes
							syncRepository(w, wFile.getPath(), cs.getComment(), new SynchronizationStatus());

							// Run as super user
							RunAsContext rac = runAsManager
									.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER
											.getIdentifier());
							RepositoryFile rFile = null;
							try
							{
								rac.run();
								// Need the repository object for the resource
								rFile = (RepositoryFile) repositoryService.getByPath(wFile.getPath());
								// Enable versioning if requested
								if (cs.isEnableVersioningForNewFiles())
								{
									// MAJOR starts a new file at "1.0", MINOR at "0.1", and any
									// other type, including CUSTOM or none, uses the custom
									// version text.
									String newVersion = null;
									if (cs.getVersionType() == CheckinSpecifier.VersionType.MAJOR)
									{
										newVersion = "1.0";
									}
									else if (cs.getVersionType() == CheckinSpecifier.VersionType.MINOR)
									{
										newVersion = "0.1";
									}
									else
									{
										newVersion = cs.getCustomVersion();
									}
									// A file already versioned at this point is reported as
									// error.forAdd.concurrentAdd by the AlreadyAddedException
									// handler below.
									if (rFile.isVersioned())
									{
										throw new AlreadyAddedException(rFile.getPath(),
												"Tried to enable versioning on a file that is already versioned.");
									}
									else
									{
										// Add version
										rFile = repositoryService.enableVersioning(rFile.getPath(), newVersion,
												cs.getComment());
									}
								}
							}
							finally
							{
								rac.reset();
							}
							if (rFile != null)
							{
								// The event and resource are produced per file as it succeeds,
								// before it is known whether the whole batch will be rolled back.
								eventSender.send(new RepositoryFileEvent.RepositoryFileCheckinEvent(rFile,
										null, null));

								resourcesAdded.add(RepositoryResourceProvider.toResource(rFile));
								// Keyed by the workspace node's path, so the workspace view
								// records which repository file this workspace file now matches.
								doStoreViewEntry(w, wNode.getPath(), wFile, rFile);
							}
						}
						else
						{
							ash.addActionStatusEntry(se.getPath(), "error.forAdd.folderExists");
						}
					} catch (WorkspaceItemNotFoundException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.forAdd.fileMissing");
					} catch (InvalidPathException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.forAdd.invalidPath");
					} catch (WorkspaceItemExistsException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.forAdd.fileExists");
					} catch (RepositoryFileExistsException e)
					{
						// If the exception names this same path, the file itself already exists in
						// the repository; any other path means something on the way to it is
						// already a file.
						if (se.getPath().equals(e.getPath()))
						{
							// The repository file already exists
							ash.addActionStatusEntry(se.getPath(), "error.forAdd.fileExistsPermissionsRequired");
						}
						else
						{
							ash.addActionStatusEntry(se.getPath(), "error.forAdd.parentFileExists");
						}
					} catch (RepositoryItemExistsException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.forAdd.folderExists");
					} catch (RepositoryItemIllegalStateException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.forAdd.fileState",
								e.getState().getName().toLowerCase());
					} catch (IOException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.forAdd.IOError");
					} catch (VersionException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.forAdd.invalidVersion");
					} catch (PermissionRequiredAccessDeniedException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.permissionRequired");
					} catch (PrivilegeRequiredAccessDeniedException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.privilegeRequired");
					} catch (AlreadyAddedException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.forAdd.concurrentAdd");
					} catch (Throwable t)
					{
						LOG.error("An unexpected error occurred adding items to the repository", t);
						ash.addActionStatusEntry(se.getPath(), "error.forAdd.unexpectedError", t.getMessage());
					}
				}
				else
				{
					try
					{
						RepositoryNode rNode = repositoryService.getByPath(se.getPath());
						if (rNode instanceof RepositoryFile)
						{
							RepositoryFile rFile = (RepositoryFile) rNode;
							// Files not yet checked out are checked out in place when the
							// specifier allows it; an entry already CHECKED_OUT goes straight to
							// checkin.
							if (se.getCheckoutStatus() != SynchronizationEntry.CheckoutStatus.CHECKED_OUT && cs.isCheckoutInPlace())
							{
								repositoryService.checkoutInPlace(rFile.getPath());
							}
							WorkspaceNode wNode = workspaceService.getByPath(w, se.getPath());
							// The repository checkin receives a RepositoryCheckinSpecification
							// built from the same specifier for every file in the batch.
							RepositoryCheckinSpecification rcs = toRepositoryCheckinSpecification(cs);
							rFile = repositoryService.checkin(rFile.getPath(), rcs);
							resourcesAdded.add(RepositoryResourceProvider.toResource(rFile));
							// Records which repository file the workspace file now matches after
							// checkin, as in the add branch.
							doStoreViewEntry(w, wNode.getPath(), (WorkspaceFile) wNode, rFile);
						}
						else
						{
							// A repository folder at an entry's path cannot be checked in as a
							// file.
							ash.addActionStatusEntry(se.getPath(), "error.folderExists");
						}
					} catch (WorkspaceItemNotFoundException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.fileMissing");
					} catch (RepositoryItemNotFoundException e)
					{
						// Missing in either the workspace or the repository gives the same
						// error.fileMissing key.
						ash.addActionStatusEntry(se.getPath(), "error.fileMissing");
					} catch (CheckoutException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.fileCheckedOut");
					} catch (CheckinException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.fileCheckedOut");
					} catch (VersionException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.invalidVersion");
					} catch (RepositoryItemLockedException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.fileLocked");
					} catch (CheckedoutException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.fileCheckedOut");
					} catch (RepositoryItemIllegalStateException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.fileState", e.getState().getName()
								.toLowerCase());
					} catch (PermissionRequiredAccessDeniedException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.permissionRequired");
					} catch (PrivilegeRequiredAccessDeniedException e)
					{
						ash.addActionStatusEntry(se.getPath(), "error.privilegeRequired");
					} catch (Throwable t)
					{
						LOG.error("An unexpected error occurred checking in existing items in to the repository", t);
						ash.addActionStatusEntry(se.getPath(), "error.unexpectedError", t.getMessage());
					}
				}
			}
			// Roll back if we have any errors so far
			ActionStatus as = ash.endAndGetActionStatus();
			// Throw exception so partial updates don't happen
			if (as.getEntries().size() > 0)
			{
				throw new BatchCheckinException(as, "Bulk checkin of items failed");
			}
			// Resets the checkout status using the original path list, not the entries found by
			// expanding folder paths.
			synchronizationEntryDao.updateCheckoutStatusByPaths(w.getIdentifier(),
					SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT, paths);
		} finally
		{
			doUnlock(l);
		}
		return resourcesAdded;
	}

	/**
	 * Puts each path into the file pile, the folder pile or both: the workspace node decides
	 * first, then the repository node, and a path found in neither goes into both. For example,
	 * "/d/new.txt" missing everywhere is queried both as a file and as a folder.
	 */
	private static class WorkspacePathPiler
	{
		private final List<String> filePile = new ArrayList<String>();
		private final List<String> folderPile = new ArrayList<String>();

		public WorkspacePathPiler(WorkspaceService ws, RepositoryService rs, Workspace w, List<String> paths)
		{
			for (String p : paths)
			{
				try
				{
					WorkspaceNode wNode = ws.getByPath(w, p);
					if (wNode instanceof WorkspaceFile)
					{
						filePile.add(p);
					}
					else
					{
						folderPile.add(p);
					}
				} catch (WorkspaceItemNotFoundException e)
				{
					try
					{
						// A node that vanishes between existsByPath and getByPath ends up in both
						// piles through the catch below.
						if (rs.existsByPath(p))
						{
							RepositoryNode rNode = rs.getByPath(p);
							if (rNode instanceof RepositoryFile)
							{
								filePile.add(p);
							}
							else
							{
								folderPile.add(p);
							}
						}
						else
						{
							filePile.add(p);
							folderPile.add(p);
						}
					} catch (RepositoryItemNotFoundException e1)
					{
						filePile.add(p);
						folderPile.add(p);
					}
				}
			}
		}

		/**
		 * Returns the live list, not a copy.
		 */
		public List<String> getFilePile()
		{
			return filePile;
		}

		public List<String> getFolderPile()
		{
			return folderPile;
		}
	}

	/**
	 * Non-static, so it can use the enclosing service's DAO and services. It gathers an entry for
	 * each visited file that passes populateSynchronizationEntry, reusing the stored entry when
	 * there is one, while folders add nothing and return true.
	 */
	private class GetSynchronizationEntriesVisitor implements RepositoryVisitor
	{
		private final List<SynchronizationEntry> synchronizationEntries = new ArrayList<SynchronizationEntry>();
		private final Workspace w;
		private final boolean includeAvailableVersions;
		private final boolean honorSyncable;

		public GetSynchronizationEntriesVisitor(Workspace w, boolean includeAvailableVersions,
				boolean honorSyncable)
		{
			this.w = w;
			this.includeAvailableVersions = includeAvailableVersions;
			this.honorSyncable = honorSyncable;
		}

		public List<SynchronizationEntry> getSynchronizationEntries()
		{
			return synchronizationEntries;
		}

		public boolean visit(RepositoryNode rNode)
		{
			if (honorSyncable)
			{
			    // Do not continue if not syncable by non-transients or denied all by transients and non-transients
				if ((!w.isTransient() && rNode.getSyncable() == Synchronizable.Syncable.DENY))
				{
					return false;
				} 
				else if (rNode.getSyncable() == Synchronizable.Syncable.DENY_ALL)
                {
				    return false;
                }
			}
			if (rNode instanceof RepositoryFile)
			{
				RepositoryFile rFile = (RepositoryFile) rNode;
				SynchronizationEntry se = synchronizationEntryDao.findByPath(w.getIdentifier(),
						rFile.getPath());
				if (se == null)
				{
					se = new SynchronizationEntry();
					se.setWorkspaceIdentifier(w.getIdentifier());
					se.setPath(rFile.getPath());
				}
				// Entries are kept only when populate returns true; the includeAvailableVersions
				// flag is passed through unchanged.
				if (SynchronizationUtils.populateSynchronizationEntry(workspaceService, repositoryService, w,
						se, includeAvailableVersions))
				{
					synchronizationEntries.add(se);
				}
			}
			return true;
		}
	}

	/**
	 * Appends matching file paths to the list supplied by the caller. Files always return true;
	 * for any other node, the result of doIsStateContentWritable is returned as the visit's
	 * answer.
	 */
	private class GetFilePathsRepositoryVisitor implements RepositoryVisitor
	{
		private final List<String> filePaths;
		private final boolean includeVersioned;

		public GetFilePathsRepositoryVisitor(List<String> filePaths, boolean includeVersioned)
		{
			this.filePaths = filePaths;
			this.includeVersioned = includeVersioned;
		}

		public boolean visit(RepositoryNode rn)
		{
			if (rn instanceof RepositoryFile)
			{
				RepositoryFile rf = (RepositoryFile) rn;
				// For example, with includeVersioned false, an unversioned file that is neither
				// checked out nor locked is added, while a versioned one is skipped.
				if (rf.isVersioned() == includeVersioned && !rf.isCheckedOut() && !rf.isLocked())
				{
					filePaths.add(rf.getPath());
				}
				return true;
			}
			return doIsStateContentWritable(rn, null);
		}
	}

	/**
	 * Looks up one path with no available versions, no recursion and no syncable filter. For a
	 * folder path without a stored entry, the list holds the entries of files found under it, so
	 * the first of those is returned rather than one for the folder.
	 */
	@Override
	@Transactional(readOnly = true)
	public SynchronizationEntry getSynchronizationEntry(Workspace w, String path)
	{
		Assert.notNull(w, "Workspace is required");
		Assert.hasText(path, "Path is required");

		List<String> paths = new ArrayList<String>(1);
		paths.add(path);
		List<SynchronizationEntry> ses = doGetSynchronizationEntries(w, paths, false, false, false);

		// Returns null when every candidate was rejected by populateSynchronizationEntry.
		if ((ses != null) && !ses.isEmpty())
		{
			return ses.get(0);
		}

		return null;
	}

	@Override
	@Transactional(readOnly = true)
	public List<SynchronizationEntry> getSynchronizationEntries(Workspace w, List<String> paths)
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(paths, "Paths are required");

		// Non-recursive: a folder path yields entries only for what the visitor reaches without
		// descending.
		return doGetSynchronizationEntries(w, paths, false, false, false);
	}

	@Override
	@Transactional(readOnly = true)
	public List<SynchronizationEntry> getSynchronizationEntriesIncludeSubfolders(Workspace w,
			List<String> paths)
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(paths, "Paths are required");

		// The same lookup as getSynchronizationEntries, but folder paths are walked through their
		// whole subtree.
		return doGetSynchronizationEntries(w, paths, false, true, false);
	}
	
	/**
     * Get a list of syncable synchronization entries, including available versions
     */
	@Transactional(readOnly = true)
	public List<SynchronizationEntry> getSyncableSynchronizationEntriesWithAvailableVersions(Workspace w, List<String> paths)
    {
	    Assert.notNull(w, "Workspace is required");
        Assert.notEmpty(paths, "Paths are required");
        
        // Unlike the other read methods, a path is dropped here when the repository lookup fails
        // or is denied, so workspace-only files never appear in this result.
        List<String> filteredPaths = new ArrayList<String>();
        
        for (String path : paths) {
            RepositoryNode rNode = null;
            try {
                rNode = repositoryService.getByPath(path);
                // Uses the same syncable rule as the visitor: DENY matters only for workspaces
                // that are not transient, while DENY_ALL matters for all.
                if ((!w.isTransient() && rNode != null && rNode.getSyncable() == Synchronizable.Syncable.DENY) || 
                        (rNode != null && rNode.getSyncable() == Synchronizable.Syncable.DENY_ALL))
                {
                    continue;                    
                }
                filteredPaths.add(path);
            }
            catch (RepositoryItemNotFoundException e)
            {
                // do not add path to the list
                continue;
            }
            catch (AccessDeniedException e) {
                // do not add path to the list
                continue;
            }
        }
        
        // Loads available versions, recurses into folders and honors syncable settings during the
        // walk as well.
        return doGetSynchronizationEntries(w, filteredPaths, true, true, true);
    }

	@Transactional(readOnly = true)
	public List<SynchronizationEntry> getSynchronizationEntriesWithAvailableVersions(Workspace w,
			List<String> paths)
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(paths, "Paths are required");

		// Recursive with available versions, but without the syncable filter that the Syncable
		// variant adds.
		return doGetSynchronizationEntries(w, paths, true, true, false);
	}

	/**
	 * Keeps the order of the given paths. A stored entry for a path is used as it is, skipping
	 * both the syncable check and the folder walk. For example, with ["/a/f.txt" stored, "/a/dir"
	 * not stored], the result holds f's stored entry followed by the entries of the files the
	 * visitor finds under /a/dir.
	 */
	private List<SynchronizationEntry> doGetSynchronizationEntries(Workspace w, List<String> paths,
			boolean includeAvailableVersions, boolean recurse, boolean honorSyncable)
	{
		List<SynchronizationEntry> ses = new ArrayList<SynchronizationEntry>();
		Map<String, SynchronizationEntry> sesByPath = doLoadSynchronizationEntriesByPath(w, paths);
		for (String path : paths)
		{
			SynchronizationEntry se = null;
			if (sesByPath.containsKey(path))
			{
				se = sesByPath.get(path);
			}
			else
			{
				RepositoryNode rNode = null;
				try
				{
					rNode = repositoryService.getByPath(path);
					// if we honorSyncable and the repository file or folder is not syncable then continue
					if ((honorSyncable) && ((!w.isTransient() && rNode != null && rNode.getSyncable() == Synchronizable.Syncable.DENY) || 
					        (rNode != null && rNode.getSyncable() == Synchronizable.Syncable.DENY_ALL)))
					{
					    continue;
					}
				}
				catch (RepositoryItemNotFoundException e)
				{
					// No-op, the item exists only in the workspace
				}
				catch (AccessDeniedException e) {
					// catch the Access denied here
				}
				        
				if (rNode != null && rNode instanceof RepositoryContainer)
				{
				    GetSynchronizationEntriesVisitor gsev = new GetSynchronizationEntriesVisitor(w,
                            includeAvailableVersions, honorSyncable);
                    try
                    {
                        // Visits the folder with the recurse flag passed through; a folder that
                        // disappears during the visit just contributes no entries.
                        repositoryVisitorService.visit(path, gsev, recurse, true);
                    }
                    catch (RepositoryItemNotFoundException e)
                    {
                        // ignore
                    }
                    if (!gsev.getSynchronizationEntries().isEmpty())
                    {
                        ses.addAll(gsev.getSynchronizationEntries());
                    }
                    // The folder path itself gets no entry of its own; only its files are
                    // reported.
                    continue;
				}
				else
				{
					se = new SynchronizationEntry();
					se.setWorkspaceIdentifier(w.getIdentifier());
					se.setPath(path);
				}
			}

			// Entries built from scratch and stored entries alike are dropped when populate
			// returns false.
			if (!SynchronizationUtils.populateSynchronizationEntry(workspaceService, repositoryService, w,

			se, includeAvailableVersions))
			{
				continue;
			}
			ses.add(se);
		}
		return ses;
	}
	
	@Transactional(readOnly = true)
	public List<SynchronizationEntry> getCheckinSynchronizationEntries(Workspace w, String l, String n)
	{
		Assert.notNull(w, "Workspace is required");
		// The arguments l and n are passed to the DAO unchanged.
		List<SynchronizationEntry> ses = synchronizationEntryDao.findCheckinEntries(w.getIdentifier(), l, n);
		List<SynchronizationEntry> ret = new ArrayList<SynchronizationEntry>(ses.size());
		for (SynchronizationEntry se : ses)
		{
			if (SynchronizationUtils.populateSynchronizationEntry(workspaceService, repositoryService, w,
					se, false))
			{
				// Keeps marked-for-add entries, plus checked-in candidates that still have
				// repository file info after populating.
				if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD
						|| se.getRepositoryFileInfo() != null)
				{
					ret.add(se);
				}
			}
		}
		return ret;
	}

	@Transactional(readOnly = true)
	public List<SynchronizationEntry> getAllCheckinSynchronizationEntries(Workspace w, String l, String n)
	{
		Assert.notNull(w, "Workspace is required");
		// Administrative mode skips the check; otherwise the caller must pass the
		// manage-checked-out-files privilege check.
		if (!accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE))
		{
			accessDecisionManager.checkPrivilege(DepotPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES);
		}
		List<SynchronizationEntry> ses = synchronizationEntryDao.findAllCheckedOutEntries(w.getIdentifier(),
				l, n);
		List<SynchronizationEntry> ret = new ArrayList<SynchronizationEntry>(ses.size());
		// Workspaces are looked up once per identifier and cached for the rest of the loop.
		Map<String, Workspace> workspaceCache = new HashMap<String, Workspace>();
		for (SynchronizationEntry se : ses)
		{
			Workspace ws = null;
			// Only entries owned by the current user get their workspace resolved; for other
			// users' entries, ws stays null when populate is called.
			if (ServerSecurityContext.getCurrentUserId().equals(se.getUserId()))
			{
				// Cache the workspace and always use it first
				ws = workspaceCache.get(se.getWorkspaceIdentifier());
				if (ws == null)
				{
					try
					{
						ws = workspaceService.getWorkspaceByIdentifier(se.getWorkspaceIdentifier());
					} catch (WorkspaceNotFoundException e)
					{
						// Just ignore entries for a missing workspace
						LOG.error("Workspace was not found - ignoring these entries", e);
						// A missing workspace is not cached, so each of its entries is looked up,
						// logged and skipped again.
						continue;
					}
					workspaceCache.put(ws.getIdentifier(), ws);
				}
			}
			// Unlike the other checkin queries, this one loads available versions for each entry.
			if (SynchronizationUtils.populateSynchronizationEntry(workspaceService, repositoryService, ws,
					se, true))
			{
				if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD
						|| se.getRepositoryFileInfo() != null)
				{
					ret.add(se);
				}
			}
		}
		return ret;
	}

	@Override
	@Transactional
	public void getLatestVersion(Workspace w, String p, boolean includeSubFolders, boolean includeFiles)
			throws WorkspaceItemNotFoundException, IOException, RepositoryItemNotFoundException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.hasText(p, "Path is required");

		WorkspaceLock l = null;

		try
		{
			l = doLock(w, "get latest version");
			List<VersionSpecification> vss = new ArrayList<VersionSpecification>(1);
			// Each request is built as one specification with version "*", passed to
			// doGetSpecificVersions under the lock.
			vss.add(new VersionSpecification(p, "*", includeSubFolders));
			doGetSpecificVersions(w, vss, includeFiles, l);
		} finally
		{
			doUnlock(l);
		}
	}

	@Transactional
	public void getLatestVersions(Workspace w, List<String> ps, boolean includeSubFolders,
			boolean includeFiles) throws WorkspaceItemNotFoundException, IOException,
			RepositoryItemNotFoundException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(ps, "Paths are required");

		WorkspaceLock l = null;

		try
		{
			l = doLock(w, "get latest versions");
			List<VersionSpecification> vss = new ArrayList<VersionSpecification>(ps.size());
			for (String p : ps)
			{
				// Every path shares the same subfolder flag; unlike getVersionAllItems, the
				// specifications are not sorted here.
				vss.add(new VersionSpecification(p, "*", includeSubFolders));
			}
			doGetSpecificVersions(w, vss, includeFiles, l);
		} finally
		{
			doUnlock(l);
		}
	}

	@Transactional
	public void getSpecificVersion(Workspace w, VersionSpecification vs) throws WorkspaceItemNotFoundException, IOException, RepositoryItemNotFoundException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notNull(vs, "Version specification is required");

		List<VersionSpecification> vss = new ArrayList<VersionSpecification>(1);
		vss.add(vs);
		// Delegates with a single-element list; getSpecificVersions takes the lock.
		getSpecificVersions(w, vss);
	}

	@Transactional
	public void getSpecificVersions(Workspace w, List<VersionSpecification> vss)
			throws WorkspaceItemNotFoundException, IOException, RepositoryItemNotFoundException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(vss, "Version specifications are required");

		WorkspaceLock l = null;

		try
		{
			l = doLock(w, "get specific versions");
			// Files are always included for specific versions.
			doGetSpecificVersions(w, vss, true, l);
		} finally
		{
			doUnlock(l);
		}
	}

	@Override
	@Transactional
	public void checkout(Workspace w, String path) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException,
			CheckoutException, IOException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.hasText(path, "Path is required");

		// Arrays.asList gives a fixed-size list, which checkoutAll only reads.
		checkoutAll(w, Arrays.asList(path));
	}

	/**
	 * Checks out each path under one lock: a file directly, a folder through its whole subtree.
	 * The first exception propagates, so later paths are not attempted, while the lock is still
	 * released.
	 */
	@Transactional
	public void checkoutAll(Workspace w, List<String> paths) throws WorkspaceItemNotFoundException,
			RepositoryItemNotFoundException, CheckoutException, IOException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(paths, "Paths are required");

		List<String> verifiedPaths = new ArrayList<String>();

		WorkspaceLock l = null;

		try
		{
			l = doLock(w, "check out");
			for (String p : paths)
			{
				doRefresh(l);

				// Any node that is not a RepositoryFile is treated as a RepositoryContainer.
				RepositoryNode rNode = repositoryService.getByPath(p);

				if (rNode instanceof RepositoryFile)
				{
					doCheckoutInternal(w, (RepositoryFile) rNode);
				}
				else
				{
					doRecursiveCheckout(w, (RepositoryContainer) rNode, verifiedPaths, l);
				}
			}
		}
		finally
		{
			doUnlock(l);
		}
	}

	@Override
	@Transactional
	public void markForAdd(Workspace w, String p) throws SynchronizationItemException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.hasText(p, "Path is required");
		// Marks are made through doMarkForAdd directly, without taking a workspace lock.
		doMarkForAdd(w, p);
	}

	@Transactional
	public void markForAddAll(Workspace w, List<String> ps) throws SynchronizationItemException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(ps, "Paths are required");

		// Stops at the first path that throws; the paths before it have already been marked.
		for (String p : ps)
		{
			doMarkForAdd(w, p);
		}
	}

	@Override
	@Transactional
	public void revert(Workspace w, String path) throws RepositoryItemNotFoundException,
			WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.hasText(path, "Path is required");
		// Arrays.asList gives a fixed-size list, which revertAll only reads.
		revertAll(w, Arrays.asList(path));
	}

	/**
	 * Under one lock, each path must match an entry that is CHECKED_OUT, folders included, or
	 * UndoCheckoutException is thrown. A file checked out by another user ends the call. A file
	 * has its repository checkout undone, is synchronized back into the workspace and produces an
	 * audit event; a folder is synchronized through its whole subtree. Each path's stored status
	 * is then reset.
	 */
	@Transactional
	public void revertAll(Workspace w, List<String> paths) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException,
			UndoCheckoutException, SynchronizationItemRevertException, IOException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(paths, "Paths are required");
		WorkspaceLock l = null;
		try
		{
			l = doLock(w, "revert");
			// Includes marked-for-add entries, but those fail the CHECKED_OUT test below.
			List<SynchronizationEntry> ses = getCheckinSynchronizationEntriesByPaths(w, paths, true);
			Map<String, RepositoryNode> nodeCache = new HashMap<String, RepositoryNode>();
			for (String path : paths)
			{
				doRefresh(l);
				RepositoryNode rNode = null;
				try
				{
					rNode = repositoryService.getByPath(path);
					// Cached under the node's own path; the second loop looks it up by the given
					// path and retries only on a miss.
					nodeCache.put(rNode.getPath(), rNode);
				}
				catch (RepositoryItemNotFoundException e)
				{
					// Possible, fall through and ignore
				}
				if (rNode != null && rNode instanceof RepositoryFile)
                {
				    RepositoryFile rFile = (RepositoryFile)rNode;
				    // Files checked out by nobody, or by the current user, pass this check.
				    if (rFile.getCheckedOutBy() != null && !rFile.getCheckedOutBy().equals(ServerSecurityContext.getCurrentUserId()))
				    {
				        throw new SynchronizationItemRevertException(rNode.getPath(), "File was not reverted because reverting files checked out by others is not permitted.");
				    }
                }
				SynchronizationEntry se = null;
				// Linear search for the entry whose path equals the given path exactly; entries
				// under a folder path do not match it.
				for (SynchronizationEntry entry : ses)
				{
					if (entry.getPath().equals(path))
					{
						se = entry;
						break;
					}
				}
				if (se == null || se.getCheckoutStatus() != SynchronizationEntry.CheckoutStatus.CHECKED_OUT)
				{
					throw new UndoCheckoutException(path, "File is not checked out");
				}
				if (rNode != null && rNode instanceof RepositoryFile)
				{
					try
					{
						RepositoryFile rFile = (RepositoryFile) rNode;
						repositoryService.undoCheckout(rFile.getPath());

						// Synchronize the workspace file
						doSynchronizeWorkspaceFile(w, rFile, null);

						// Add an audit
						DepotHelper.DepotInfo di = DepotHelper.getDepotInfo(depotService, rFile.getPath());
						DepotFile df = DepotServiceImpl.toDepotFile(di.getDepot(), rFile);

						AuditInfo ai = AuditUtils.generateAuditInfo(df, "reverted");
						// The TransactionalEvent pairs the revert event with its post event, both
						// carrying the single "reverted" audit entry.
						eventSender.send(new TransactionalEvent(
								new DepotFileEvent.DepotFileRevertEvent(df, Arrays.asList(ai)),
								new DepotFileEvent.DepotFileRevertPostEvent(df, Arrays.asList(ai))));
					}
					catch (InvalidPathException e)
					{
						// Both lookup failures from the depot helpers surface as
						// RepositoryPathNotFoundException for the file's path.
						throw new RepositoryPathNotFoundException(rNode.getPath(), e.getMessage(), e);
					}
					catch (ObjectNotFoundException e)
					{
						throw new RepositoryPathNotFoundException(rNode.getPath(), e.getMessage(), e);
					}

				}
				else
				{
					// Directory, so sync all files
					RepositoryContainer rContainer = (RepositoryContainer) rNode;
					if (rContainer != null)
					{
						doSynchronizeWorkspaceContainer(w, rContainer, true, true, l);
					}
				}
				// Now the item has been reverted
				synchronizationEntryDao.updateCheckoutStatusByPath(w.getIdentifier(), SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT, se.getPath());
			}
			// Undo checkout of files that were not looked up above
			for (String p : paths)
			{
				doRefresh(l);
				try
				{
					// Only paths whose repository lookup failed in the first loop are retried
					// here; a path that is now found as a file has its checkout undone.
					RepositoryNode rNode = nodeCache.get(p);
					if (rNode == null)
					{
						rNode = repositoryService.getByPath(p);
						if (rNode != null && rNode instanceof RepositoryFile)
						{
							repositoryService.undoCheckout(p);
						}
					}
				}
				catch (UndoCheckoutException e)
				{
					// Only UndoCheckoutException leaves this loop; any other failure of the retry
					// is ignored.
					throw e;
				}
				catch (Exception e)
				{
					// Ignore any other exceptions
				}
			}
		}
		finally
		{
			doUnlock(l);
		}
	}
	
	@Transactional
	public void revertWorkspaceItems(List<WorkspaceItems> wis) throws RepositoryItemNotFoundException, 
		WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException
	{
		Assert.notEmpty(wis, "Workspace items are required");
				
		// Each workspace is reverted under its own lock through revertAll; the first failure stops
		// the remaining workspaces.
		for (WorkspaceItems wi : wis)
        {
			Workspace w = workspaceService.getWorkspaceByIdentifier(wi.getWorkspaceIdentifier());
			revertAll(w, wi.getPaths());
        }
	}

	@Override
	@Transactional
	public void undoCheckout(Workspace w, String path) throws UndoCheckoutException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.hasText(path, "Path is required");
		// Arrays.asList gives a fixed-size list; undoCheckoutAll copies it before removing
		// anything.
		undoCheckoutAll(w, Arrays.asList(path));
	}

	/**
	 * Under one lock and with super-user authority for the whole loop, each CHECKED_OUT entry that
	 * resolves to a repository file has its in-place checkout undone and its status reset. An
	 * entry whose file vanishes during the undo is deleted, and every entry in another status,
	 * such as MARKED_FOR_ADD, is deleted outright. For example, with x checked out and y marked
	 * for add, x is undone and y's entry is removed without an exception.
	 */
	@Transactional
	public void undoCheckoutAll(Workspace w, List<String> paths) throws UndoCheckoutException
	{
		Assert.notNull(w, "Workspace is required");
		Assert.notEmpty(paths, "Paths are required");
		WorkspaceLock l = null;
		try
		{
			l = doLock(w, "undoCheckout");
			List<SynchronizationEntry> ses = getCheckinSynchronizationEntriesByPaths(w, paths, true);
			Map<String, RepositoryNode> nodeCache = new HashMap<String, RepositoryNode>();
			// A working copy, so the caller's list is left unchanged; remove(Object) drops one
			// occurrence per entry, so a path listed twice stays behind once.
			List<String> unprocessedPaths = new ArrayList<String>(paths);
			RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
			try
			{
				// reset() in the finally block ends the super-user authority even when an undo
				// throws.
				rac.run();
				for (SynchronizationEntry se : ses)
				{
					doRefresh(l);
					unprocessedPaths.remove(se.getPath());
					if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.CHECKED_OUT)
					{
						RepositoryNode rNode = null;
						try
						{
							rNode = repositoryService.getByPath(se.getPath());
							nodeCache.put(rNode.getPath(), rNode);
						}
						catch (RepositoryItemNotFoundException e)
						{
							// Fall through
						}
						// When the repository lookup fails, rNode stays null and the entry is left
						// untouched, although its path already counts as processed.
						if (rNode != null && rNode instanceof RepositoryFile)
						{
							try
							{
								RepositoryFile rFile = (RepositoryFile) rNode;
								repositoryService.undoCheckoutInPlace(rFile.getPath());
								synchronizationEntryDao.updateCheckoutStatusByPath(w.getIdentifier(), SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT, se.getPath());
							}
							catch (RepositoryItemNotFoundException e)
							{
								// Possible, delete the entry
								synchronizationEntryDao.delete(se.getIdentifier());
							}
						}
					}
					else
					{
						// Possible, delete the entry
						synchronizationEntryDao.delete(se.getIdentifier());
					}
				}
			}
			finally
			{
				// Authority is reset before the unprocessed-path check, so the exception below is
				// raised as the calling user.
				rac.reset();
			}
			// Fail on the first path that had no entry to process
			for (String p : unprocessedPaths)
			{
				// Thrown after every entry has been handled, so the entries processed before it
				// are already changed when the call fails.
				throw new UndoCheckoutException(p, messageSource.getMessage("SynchronizationService.undoCheckout.status.error.checkoutException"));
			}
		}
		finally
		{
			doUnlock(l);
		}
	}
	
	@Transactional
    public void undoCheckoutWorkspaceItems(List<WorkspaceItems> wis) throws UndoCheckoutException
	{
		Assert.notEmpty(wis, "Workspace items are required");
		
		// Each workspace is handled under its own lock through undoCheckoutAll; the first failure
		// stops the remaining workspaces.
		for (WorkspaceItems wi : wis)
		{
			Workspace w = workspaceService.getWorkspaceByIdentifier(wi.getWorkspaceIdentifier());
			undoCheckoutAll(w, wi.getPaths());
		}
	}

	@Override
	@Transactional
	public void internalDeleteByPath(String path, boolean includeChildren)
	{
		Assert.hasText(path, "Path is required");
		// Deletes by path alone, with no workspace or lock involved; includeChildren is passed
		// through to the DAO.
		synchronizationEntryDao.deleteByPath(path, includeChildren);
	}
	
	@Override
	@Transactional
	public List<String> internalGetCheckedOutPathsByPathAndUser(String path, String userId, boolean includeChildren)
	{
		Assert.hasText(path, "Path is required");
		Assert.hasText(userId, "User ID is required");
		// Both arguments must have text; the DAO decides which checked-out paths match the user
		// and subtree.
		return synchronizationEntryDao.findCheckedOutPathsByPathAndUser(path, userId, includeChildren);
	}
	
	@Override
	@Transactional
	public void internalDeleteByPathAndUser(String path, String userId, boolean includeChildren)
	{
		Assert.hasText(path, "Path is required");
		Assert.hasText(userId, "User ID is required");		
		// Removes only the given user's entries at the path, and also those below it when
		// includeChildren is true.
		synchronizationEntryDao.deleteByPathAndUser(path, userId, includeChildren);
	}
	// Forms taking the workspace identifier and sets of paths

	private Workspace doGetWorkspace(String workspaceId)
	{
		// Every identifier overload below resolves its workspace here, and whatever
		// getWorkspaceByIdentifier does for an unknown identifier reaches the caller unchanged.
		return workspaceService.getWorkspaceByIdentifier(workspaceId);
	}

	/**
	 * Copies the client checkin specification field by field. The version type is mapped by
	 * constant name, so both enums must share names or valueOf throws IllegalArgumentException,
	 * and a null type leaves the specifier's default in place.
	 */
	static CheckinSpecifier toCheckinSpecifier(SynchronizationCheckinSpecification scs)
	{
		Assert.notNull(scs, "Checkin specification is required");
		CheckinSpecifier cs = new CheckinSpecifier();
		if (scs.getVersionType() != null)
		{
			cs.setVersionType(CheckinSpecifier.VersionType.valueOf(scs.getVersionType().name()));
		}
		cs.setCustomVersion(scs.getCustomVersion());
		cs.setComment(scs.getComment());
		cs.setEnableVersioningForNewFiles(scs.isEnableVersioningForNewFiles());
		cs.setCheckoutInPlace(scs.isCheckoutInPlace());
		cs.setMarkForAddIfMissing(scs.isMarkForAddIfMissing());
		return cs;
	}

	@Override
	public Workspace getCurrentUserWorkspace()
	{
		return workspaceService.getCurrentUserWorkspace();
	}

	@Override
	public void getVersion(String workspaceId, VersionSpecification versionSpec) throws IOException,
			RepositoryItemVersionException, RepositoryItemNotFoundException, WorkspaceItemNotFoundException
	{
		getVersion(doGetWorkspace(workspaceId), versionSpec);
	}

	@Override
	public void getVersionAllItems(String workspaceId, Set<VersionSpecification> versions) throws IOException,
			RepositoryItemVersionException, RepositoryItemNotFoundException, WorkspaceItemNotFoundException
	{
		// The list is built in the set's iteration order and is then sorted in place by
		// getVersionAllItems.
		getVersionAllItems(doGetWorkspace(workspaceId), new ArrayList<VersionSpecification>(versions));
	}

	@Override
	public Set<CheckinEntry> getCheckinEntries(String workspaceId, Set<String> relativeWorkspacePaths)
	{
		// The LinkedHashSet keeps the list order and merges entries that are equal.
		return new LinkedHashSet<CheckinEntry>(getCheckinEntries(doGetWorkspace(workspaceId),
				new ArrayList<String>(relativeWorkspacePaths)));
	}

	@Override
	public Set<CheckinEntry> getAllCheckinEntries(String workspaceId)
	{
		return new LinkedHashSet<CheckinEntry>(getAllCheckinEntries(doGetWorkspace(workspaceId)));
	}

	/**
	 * Checks in the item at the path.
	 */
	@Override
	@Transactional(rollbackFor = BatchCheckinException.class)
	public Set<Resource> checkin(String workspaceId, SynchronizationCheckinSpecification checkinParameters, String path)
			throws BatchCheckinException
	{
		Assert.hasText(path, "Path is required");
		// The single path is wrapped in a one-element set so that it takes the same batch path,
		// including the all-or-nothing rollback.
		return checkinAllItems(workspaceId, checkinParameters, new LinkedHashSet<String>(Arrays.asList(path)));
	}

	@Override
	@Transactional(rollbackFor = BatchCheckinException.class)
	public Set<Resource> checkinAllItems(String workspaceId, SynchronizationCheckinSpecification checkinParameters,
			Set<String> paths) throws BatchCheckinException
	{
		// The specifier is converted before the workspace lookup has any effect on locking, and
		// the resources come back in the order the entries were processed.
		return new LinkedHashSet<Resource>(checkinAllItems(doGetWorkspace(workspaceId), toCheckinSpecifier(checkinParameters),
				new ArrayList<String>(paths)));
	}

	/**
	 * Gets the latest version, of the whole subtree when recursive. The files are always copied into
	 * the workspace, so forceDispatch changes nothing here.
	 */
	@Override
	public void getLatestVersion(String workspaceId, String path, boolean recursive, boolean forceDispatch)
			throws WorkspaceItemNotFoundException, IOException, RepositoryItemNotFoundException
	{
		// Always passes includeFiles true, and the recursive flag becomes includeSubFolders.
		getLatestVersion(doGetWorkspace(workspaceId), path, recursive, true);
	}

	@Override
	public void getLatestVersions(String workspaceId, Set<String> toRetrieve, boolean recursive, boolean forceDispatch)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException
	{
		// Like the single-path form, files are always included and every path shares the recursive
		// flag.
		getLatestVersions(doGetWorkspace(workspaceId), new ArrayList<String>(toRetrieve), recursive, true);
	}

	@Override
	public void getSpecificVersion(String workspaceId, VersionSpecification version) throws WorkspaceItemNotFoundException,
			WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException
	{
		getSpecificVersion(doGetWorkspace(workspaceId), version);
	}

	@Override
	public void getSpecificVersions(String workspaceId, Set<VersionSpecification> versions)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException
	{
		// The set becomes a list in iteration order; no sorting takes place on this path.
		getSpecificVersions(doGetWorkspace(workspaceId), new ArrayList<VersionSpecification>(versions));
	}

	@Override
	public void checkout(String workspaceId, String toCheckout) throws WorkspaceItemNotFoundException,
			RepositoryItemNotFoundException, CheckoutException, IOException
	{
		checkout(doGetWorkspace(workspaceId), toCheckout);
	}

	@Override
	public void checkoutAll(String workspaceId, Set<String> toCheckout) throws WorkspaceItemNotFoundException,
			RepositoryItemNotFoundException, CheckoutException, IOException
	{
		checkoutAll(doGetWorkspace(workspaceId), new ArrayList<String>(toCheckout));
	}

	@Override
	public Set<String> undoCheckout(String workspaceId, String toUndoCheckout) throws UndoCheckoutException
	{
		// The single path is wrapped in a one-element set and follows the batch path.
		return undoCheckoutAll(workspaceId, new LinkedHashSet<String>(Arrays.asList(toUndoCheckout)));
	}

	/**
	 * Returns the paths given; a path whose checkout could not be undone fails the whole call.
	 */
	@Override
	public Set<String> undoCheckoutAll(String workspaceId, Set<String> toUndoCheckout) throws UndoCheckoutException
	{
		undoCheckoutAll(doGetWorkspace(workspaceId), new ArrayList<String>(toUndoCheckout));
		return new LinkedHashSet<String>(toUndoCheckout);
	}

	@Override
	public void undoCheckoutWorkspaceItems(Set<WorkspaceItems> toUndoCheckout) throws WorkspaceItemNotFoundException,
			UndoCheckoutException
	{
		// The set becomes a list, and each item's workspace is resolved inside
		// undoCheckoutWorkspaceItems.
		undoCheckoutWorkspaceItems(new ArrayList<WorkspaceItems>(toUndoCheckout));
	}

	@Override
	public void revert(String workspaceId, String path) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException,
			UndoCheckoutException, SynchronizationItemRevertException, IOException
	{
		revert(doGetWorkspace(workspaceId), path);
	}

	@Override
	public void revertAll(String workspaceId, Set<String> paths) throws RepositoryItemNotFoundException,
			WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException
	{
		revertAll(doGetWorkspace(workspaceId), new ArrayList<String>(paths));
	}

	@Override
	public void revertWorkspaceItems(Set<WorkspaceItems> items) throws RepositoryItemNotFoundException,
			WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException
	{
		// The set becomes a list, and each item's workspace is resolved inside
		// revertWorkspaceItems.
		revertWorkspaceItems(new ArrayList<WorkspaceItems>(items));
	}

	@Override
	public Set<String> getDisableVersioningPaths(Set<String> files)
	{
		try
		{
			return new LinkedHashSet<String>(getDisableVersioningPaths(new ArrayList<String>(files)));
		} catch (RepositoryItemNotFoundException e)
		{
			// This overload declares no checked exceptions, so a missing path is rethrown as
			// IllegalArgumentException with the same message.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public Set<String> getEnableVersioningPaths(Set<String> files)
	{
		try
		{
			return new LinkedHashSet<String>(getEnableVersioningPaths(new ArrayList<String>(files)));
		} catch (RepositoryItemNotFoundException e)
		{
			// Same conversion of a missing path to IllegalArgumentException as in
			// getDisableVersioningPaths.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public void markForAdd(String workspaceId, String itemPath) throws SynchronizationItemException
	{
		markForAdd(doGetWorkspace(workspaceId), itemPath);
	}

	@Override
	public void markForAddAll(String workspaceId, Set<String> itemsPaths) throws SynchronizationItemException
	{
		// The paths are marked in the set's iteration order, and the first failure stops the rest.
		markForAddAll(doGetWorkspace(workspaceId), new ArrayList<String>(itemsPaths));
	}

	@Override
	public SynchronizationEntry getSynchronizationEntry(String workspaceId, String path)
	{
		return getSynchronizationEntry(doGetWorkspace(workspaceId), path);
	}

	/**
	 * With explore, the entries of the files below the paths are included.
	 */
	@Override
	@Transactional(readOnly = true)
	public Set<SynchronizationEntry> getSynchronizationEntries(String workspaceId, Set<String> relativeWorkspacePaths,
			boolean explore)
	{
		Assert.notEmpty(relativeWorkspacePaths, "Paths are required");
		// explore becomes the recurse flag; available versions and the syncable filter are both
		// off.
		return new LinkedHashSet<SynchronizationEntry>(doGetSynchronizationEntries(doGetWorkspace(workspaceId),
				new ArrayList<String>(relativeWorkspacePaths), false, explore, false));
	}

	@Override
	public Set<SynchronizationEntry> getSynchronizationEntriesWithAvailableVersions(String workspaceId,
			Set<String> relativeWorkspacePaths)
	{
		// Recursive with available versions, but without the syncable filter.
		return new LinkedHashSet<SynchronizationEntry>(getSynchronizationEntriesWithAvailableVersions(
				doGetWorkspace(workspaceId), new ArrayList<String>(relativeWorkspacePaths)));
	}

	/**
	 * Each entry lists at most the latest maxVersions available versions (all of them when maxVersions
	 * is not positive).
	 */
	@Override
	public Set<SynchronizationEntry> getSyncableSynchronizationEntriesWithAvailableVersions(String workspaceId,
			Set<String> relativeWorkspacePaths, int maxVersions)
	{
		List<SynchronizationEntry> ses = getSyncableSynchronizationEntriesWithAvailableVersions(doGetWorkspace(workspaceId),
				new ArrayList<String>(relativeWorkspacePaths));
		for (SynchronizationEntry se : ses)
		{
			RepositoryFileInfo rfi = se.getRepositoryFileInfo();
			// Trimming keeps the tail of the list. For example, with 5 available versions and
			// maxVersions 2, subList(3, 5) keeps the last two; a list of 2 or fewer, or a
			// maxVersions of 0 or less, is left as it is.
			if ((maxVersions > 0) && (rfi != null) && (rfi.getAvailableVersions() != null)
					&& (rfi.getAvailableVersions().size() > maxVersions))
			{
				List<String> vs = rfi.getAvailableVersions();
				// Copied into a new ArrayList because subList is only a view onto the original
				// list.
				rfi.setAvailableVersions(new ArrayList<String>(vs.subList(vs.size() - maxVersions, vs.size())));
			}
		}
		return new LinkedHashSet<SynchronizationEntry>(ses);
	}

	/**
	 * The entries that can be checked in (checked out or marked for add) at the paths; without
	 * recursive, those of a folder path are limited to its direct files.
	 */
	@Override
	public Set<SynchronizationEntry> getCheckinSynchronizationEntriesByPaths(String workspaceId,
			Set<String> relativeWorkspacePaths, boolean recursive)
	{
		// Always fetches entries including marked-for-add ones, then filters. Without recursive,
		// an entry is kept when its own path or its parent path was requested. For example, with
		// {"/a"}, "/a/x" is kept, while "/a/b/y", whose parent is "/a/b", is dropped.
		Set<SynchronizationEntry> ses = new LinkedHashSet<SynchronizationEntry>();
		for (SynchronizationEntry se : getCheckinSynchronizationEntriesByPaths(doGetWorkspace(workspaceId),
				new ArrayList<String>(relativeWorkspacePaths), true))
		{
			if (recursive || relativeWorkspacePaths.contains(se.getPath())
					|| relativeWorkspacePaths.contains(PathUtils.getParentPath(se.getPath())))
			{
				ses.add(se);
			}
		}
		return ses;
	}

	@Override
	public Set<SynchronizationEntry> getCheckinSynchronizationEntries(String workspaceId, String root,
			String relativeWorkspacePaths)
	{
		// The root and path arguments are passed through as the two strings of the
		// workspace-object form.
		return new LinkedHashSet<SynchronizationEntry>(getCheckinSynchronizationEntries(doGetWorkspace(workspaceId), root,
				relativeWorkspacePaths));
	}

	@Override
	public Set<SynchronizationEntry> getAllCheckinSynchronizationEntries(String workspaceId, String root,
			String relativeWorkspacePaths)
	{
		// The privilege check in the workspace-object form applies to this overload as well.
		return new LinkedHashSet<SynchronizationEntry>(getAllCheckinSynchronizationEntries(doGetWorkspace(workspaceId), root,
				relativeWorkspacePaths));
	}

}

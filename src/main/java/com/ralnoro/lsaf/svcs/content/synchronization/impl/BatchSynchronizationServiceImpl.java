/*
 * Runs workspace and repository synchronization actions over many paths in one call: getting
 * versions or folder structure, mark for add, checkout, undo checkout, revert, checkin, and
 * enabling or disabling versioning. Each batch entry point resolves the workspace, copies its Set
 * argument into a List and runs the matching ActionStatus method. It then hands the result to the
 * action status service and returns that service's token. The work methods build one
 * FileActionStatusHelper, take a workspace lock with doLock, call doRefresh with that lock before
 * each path or visited node, and pass the lock to doUnlock in a finally block. Most per-path
 * failures become message-key entries rather than exceptions, so one bad path does not stop the
 * rest. Repository tree walks go through repositoryVisitorService with one of four inner visitors,
 * whose boolean result decides whether a folder's children are visited.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.impl;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import java.util.Arrays;
import java.util.Set;
import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotPrivileges;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.AlreadyCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryUtils;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryVisitor;
import com.ralnoro.lsaf.svcs.content.synchronization.client.BatchSynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.InvalidPathException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.WorkspaceItems;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemCheckedOutException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemInvalidPathException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemMarkedForAddException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemRevertException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemSyncedException;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceParentPathInvalidException;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLock;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspacePrivileges;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.common.impl.FileActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * A {@link BatchSynchronizationService} implementation that processes
 * multiple paths per call under a workspace lock.
 */
public class BatchSynchronizationServiceImpl extends AbstractSynchronizationService implements BatchSynchronizationService {

    private static final Log log = LogFactory.getLog(BatchSynchronizationServiceImpl.class);
    /**
     * Performs the single-path operations this class loops over: markForAdd, revert, undoCheckout
     * and getCheckinEntries.
     */
    private SynchronizationService synchronizationService;
    /**
     * Does the per-file checkout, checkin and add-to-repository work for checkin and
     * CheckoutRepositoryVisitor, and reports back whether parent folders were created.
     */
    private SynchronizationServiceHelper synchronizationServiceHelper;
    /**
     * Looks workspaces up by identifier in revert, and in undoCheckout for callers holding one of
     * the two privileges checked there; everywhere else the inherited workspaceService is used.
     */
    private InternalWorkspaceService internalWorkspaceService;
    /**
     * Turns each finished ActionStatus into the ActionStatusToken returned by every batch method.
     */
    private InternalActionStatusService internalActionStatusService;
    /**
     * Starts as the synchronization message accessor and is replaced by setMessageSource; every
     * FileActionStatusHelper created here receives it together with message keys such as
     * "info.ok".
     */
    private MessageSourceAccessor messageSource = SynchronizationMessages.getAccessor();

    @Required
    public void setSynchronizationService(SynchronizationService synchronizationService) {
        this.synchronizationService = synchronizationService;
    }

    @Required
    public void setSynchronizationServiceHelper(SynchronizationServiceHelper synchronizationServiceHelper) {
        this.synchronizationServiceHelper = synchronizationServiceHelper;
    }

    @Required
    public void setInternalWorkspaceService(InternalWorkspaceService internalWorkspaceService) {
        this.internalWorkspaceService = internalWorkspaceService;
    }

    /**
     * Sets the action status service that records the outcomes of the batch actions.
     */
    @Required
    public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
        this.internalActionStatusService = internalActionStatusService;
    }

    /**
     * Wraps one workspace identifier and its paths into the WorkspaceItems form used by revert and
     * undoCheckout. The paths are copied into a new ArrayList, so their order is whatever the Set
     * iterates in.
     */
    private WorkspaceItems toWorkspaceItems(String workspaceId, Set<String> paths) {
        WorkspaceItems wis = new WorkspaceItems();
        wis.setWorkspaceIdentifier(workspaceId);
        wis.setPaths(new ArrayList<String>(paths));
        return wis;
    }

    @Override
    public ActionStatusToken batchGetSpecificVersions(String workspaceId, Set<VersionSpecification> versions) {
        // The workspace is resolved before getSpecificVersions validates anything, so an unknown
        // identifier fails in the lookup, while an empty set fails the Assert.notEmpty check with
        // an IllegalArgumentException.
        return internalActionStatusService.internalRecordActionStatus(getSpecificVersions(
                workspaceService.getWorkspaceByIdentifier(workspaceId), new ArrayList<VersionSpecification>(versions)));
    }

    /**
     * Gets the latest versions, of the whole subtree of a folder. A workspace file that is in sync
     * with the repository is never copied again.
     */
    @Override
    public ActionStatusToken batchGetLatestVersions(String workspaceId, Set<String> repositoryPaths, boolean overwriteExisting) {
        // Passes true for both includeSubFolders and includeFiles, so each path's whole subtree of
        // folders and files is visited.
        return internalActionStatusService.internalRecordActionStatus(getLatestVersions(
                workspaceService.getWorkspaceByIdentifier(workspaceId), new ArrayList<String>(repositoryPaths), true, true));
    }

    /**
     * Creates the workspace folders of the repository folders, without their files.
     */
    @Override
    public ActionStatusToken batchGetFolderStructure(String workspaceId, Set<String> repositoryPaths, boolean recursive) {
        // Passes includeFiles as false, so only folders are visited and
        // GetVersionRepositoryVisitor creates workspace containers without copying any file. The
        // recursive flag decides whether subfolders below each path are included.
        return internalActionStatusService.internalRecordActionStatus(getLatestVersions(
                workspaceService.getWorkspaceByIdentifier(workspaceId), new ArrayList<String>(repositoryPaths), recursive, false));
    }

    @Override
    public ActionStatusToken batchMarkForAdd(String workspaceId, Set<String> repositoryPaths) {
        // Folders in the set are expanded in the workspace, so their files are marked individually
        // by doMarkForAdd.
        return internalActionStatusService.internalRecordActionStatus(markForAdd(
                workspaceService.getWorkspaceByIdentifier(workspaceId), new ArrayList<String>(repositoryPaths)));
    }

    @Override
    public ActionStatusToken batchCheckout(String workspaceId, Set<String> repositoryPaths) {
        // Each path is walked in the repository with subfolders and files included, so a folder
        // path checks out every file under it.
        return internalActionStatusService.internalRecordActionStatus(checkout(
                workspaceService.getWorkspaceByIdentifier(workspaceId), new ArrayList<String>(repositoryPaths)));
    }

    @Override
    public ActionStatusToken batchUndoCheckout(String workspaceId, Set<String> repositoryPaths) {
        // The single workspace becomes a one-element list, so the owner check in undoCheckout and
        // the run-as switch there apply exactly as for the multi-workspace form.
        return internalActionStatusService.internalRecordActionStatus(undoCheckout(
                Arrays.asList(toWorkspaceItems(workspaceId, repositoryPaths))));
    }

    @Override
    public ActionStatusToken batchRevert(String workspaceId, Set<String> repositoryPaths) {
        // Same wrapping as batchUndoCheckout; revert then reports every path as error.wrongUser if
        // the current user does not own the workspace.
        return internalActionStatusService.internalRecordActionStatus(revert(
                Arrays.asList(toWorkspaceItems(workspaceId, repositoryPaths))));
    }

    @Override
    public ActionStatusToken batchUndoCheckout(Set<WorkspaceItems> items) {
        // Accepts items spanning several workspaces; each workspace is looked up, checked and
        // locked separately inside undoCheckout.
        return internalActionStatusService.internalRecordActionStatus(undoCheckout(new ArrayList<WorkspaceItems>(items)));
    }

    @Override
    public ActionStatusToken batchRevert(Set<WorkspaceItems> items) {
        // Accepts items spanning several workspaces; revert locks each owned workspace in turn and
        // skips any not owned by the current user.
        return internalActionStatusService.internalRecordActionStatus(revert(new ArrayList<WorkspaceItems>(items)));
    }

    @Override
    public ActionStatusToken batchCheckin(String workspaceId, Set<VersionSpecification> versions, String comment) {
        // The comment is passed unchanged to every file checked in or added in this batch.
        return internalActionStatusService.internalRecordActionStatus(checkin(
                workspaceService.getWorkspaceByIdentifier(workspaceId), new ArrayList<VersionSpecification>(versions), comment));
    }

    /**
     * Replaces the default accessor; only helpers created after this call use the new source.
     */
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = new MessageSourceAccessor(messageSource);
    }

    /**
     * A recursive method used for mark for adding contents to the VCS repository
     */
    private void doMarkForAdd(Workspace w, String p, FileActionStatusHelper fash, List<String> alreadyProcessed, WorkspaceLock lock) {
        // Process the path specified
        if (alreadyProcessed.contains(p)) {
            // A path already visited, whether given twice or reached again through a parent
            // folder, gets no second status entry. For example, with paths "/a" and "/a/b.txt",
            // "/a/b.txt" is marked while "/a" is expanded and then skipped on its own turn,
            // provided child paths come back in the same form.
            if (log.isDebugEnabled()) {
                log.debug(p + " already processed, skipping");
            }
            return;
        }
        // The path is recorded before any work, so it counts as processed even when the steps
        // below throw and only produce an error entry.
        alreadyProcessed.add(p);
        try {
            // The path is read from the workspace, not the repository, so only items that exist in
            // the workspace can be marked.
            WorkspaceNode wNode = workspaceService.getByPath(w, p);
            // A folder is never marked itself and gets no entry of its own; only the files beneath
            // it do. An empty folder therefore adds nothing to the status.
            if (wNode instanceof WorkspaceContainer) {
                List<WorkspaceNode> children = workspaceService.getChildren((WorkspaceContainer) wNode);
                for (WorkspaceNode child : children) {
                    // doRefresh runs before every child, so a deep folder tree calls it once per
                    // node visited.
                    doRefresh(lock);
                    doMarkForAdd(w, child.getPath(), fash, alreadyProcessed, lock);
                }
            } else {
                // The "info.ok" entry is added only after markForAdd returns; any exception skips
                // it and lands in one of the handlers below.
                synchronizationService.markForAdd(w, p);
                fash.addActionStatusEntry(p, "info.ok");
            }
        } catch (SynchronizationItemInvalidPathException sipe) {
            fash.addActionStatusEntry(p, "error.invalidPath");
        } catch (SynchronizationItemNotFoundException sinfe) {
            fash.addActionStatusEntry(p, "error.itemMissing");
        } catch (SynchronizationItemSyncedException sisle) {
            fash.addActionStatusEntry(p, "error.fileSynced");
        } catch (SynchronizationItemMarkedForAddException simlee) {
            // A file already marked for add is reported as a warning, while the other specific
            // cases are errors.
            fash.addActionStatusEntry(p, "warn.fileMarkedForAdd");
        } catch (SynchronizationItemCheckedOutException sie) {
            fash.addActionStatusEntry(p, "error.fileCheckedOut");
        } catch (Throwable t) {
            log.error("An unexpected error occurred getting a specific version from the repository", t);
            fash.addActionStatusEntry(p, "error.unexpectedError", t.getMessage());
        }
    }

    @Override
    public ActionStatus markForAdd(Workspace w, List<String> paths) {
        // Validate arguments
        Assert.notNull(w, "Workspace is required");
        // Spring's Assert throws IllegalArgumentException, so an empty or null path list fails
        // before the helper is created or any lock is taken.
        Assert.notEmpty(paths, "Paths are required");

        // Create the action status
        FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.markForAdd.status"));

        // Mark the files for add
        WorkspaceLock l = null;
        // A single lock covers every path in the call. If doLock throws, l stays null and the
        // finally still hands it to doUnlock.
        try {
            l = doLock(w, "markForAdd");
            // Shared by every top-level path and every recursion level, so duplicates are caught
            // across the whole call. Lookups in this ArrayList are linear in the number of paths
            // seen so far.
            List<String> alreadyProcessed = new ArrayList<String>();
            for (String p : paths) {
                // doRefresh is called once per top-level path here and once per child inside
                // doMarkForAdd.
                doRefresh(l);
                doMarkForAdd(w, p, fash, alreadyProcessed, l);
            }
        } finally {
            doUnlock(l);
        }

        // Return the action status
        return fash.endAndGetActionStatus();
    }

    /**
     * Builds one VersionSpecification per path with the same includeSubFolders flag, then walks
     * each in the repository. includeFiles false limits the walk to folders, which is how
     * batchGetFolderStructure copies only the structure.
     */
    public ActionStatus getLatestVersions(Workspace w, List<String> paths, boolean includeSubFolders, boolean includeFiles) {
        Assert.notNull(w, "Workspace is required");
        Assert.notEmpty(paths, "Paths are required");

        // Create a VersionSpecification list
        List<VersionSpecification> vss = new ArrayList<VersionSpecification>(paths.size());
        // Uses the two-argument VersionSpecification constructor, so no specific version is given
        // here.
        for (String p : paths) {
            vss.add(new VersionSpecification(p, includeSubFolders));
        }

        // Create the action status
        FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.getLatestVersion.status"));

        // Visit the path in the repository and synchronize as we go
        WorkspaceLock l = null;
        try {
            // Taken once for all paths, after the specifications are built, so building them never
            // holds the lock.
            l = doLock(w, "getLatestVersions");
            for (VersionSpecification vs : vss) {
                // A fresh visitor per specification shares the one helper and lock, so all entries
                // and the folders-created flag build up in a single status.
                GetVersionRepositoryVisitor visitor = new GetVersionRepositoryVisitor(w, vs, fash, l);
                try {
                    // includeSubFolders is passed both inside the specification and as the walk
                    // flag, so the visitor and the walk agree on depth.
                    repositoryVisitorService.visit(vs.getPath(), visitor, includeSubFolders, includeFiles);
                } catch (RepositoryItemNotFoundException rinfe) {
                    // A missing root path is both recorded and flagged with
                    // setSomeFilesNotProcessed, as are the two access-denied cases below; other
                    // exceptions propagate after the finally unlocks.
                    fash.addActionStatusEntry(vs.getPath(), "error.fileMissing");
                    fash.setSomeFilesNotProcessed();
                } catch (PermissionRequiredAccessDeniedException e) {
                    fash.addActionStatusEntry(vs.getPath(), "error.permissionRequired");
                    fash.setSomeFilesNotProcessed();
                } catch (PrivilegeRequiredAccessDeniedException e) {
                    fash.addActionStatusEntry(vs.getPath(), "error.privilegeRequired");
                    fash.setSomeFilesNotProcessed();
                }
            }
        } finally {
            doUnlock(l);
        }

        // Return the action status
        return fash.endAndGetActionStatus();
    }

    /**
     * Like getLatestVersions, but each specification carries its own subfolder flag and version,
     * and files are always included.
     */
    public ActionStatus getSpecificVersions(Workspace w, List<VersionSpecification> vss) {
        Assert.notNull(w, "Workspace is required");
        Assert.notEmpty(vss, "Version specifications are required");

        // Create the action status
        FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.getSpecificVersion.status"));

        // Visit the path in the repository and synchronize as we go
        WorkspaceLock l = null;
        try {
            l = doLock(w, "getSpecificVersions");
            for (VersionSpecification vs : vss) {
                GetVersionRepositoryVisitor visitor = new GetVersionRepositoryVisitor(w, vs, fash, l);
                try {
                    // Always includes files; only descent into subfolders follows the
                    // specification.
                    repositoryVisitorService.visit(vs.getPath(), visitor, vs.isIncludeSubFolders(), true);
                } catch (RepositoryItemNotFoundException rinfe) {
                    // In this method, root-level failures add an entry but do not call
                    // setSomeFilesNotProcessed, unlike the same cases in getLatestVersions.
                    fash.addActionStatusEntry(vs.getPath(), "error.fileMissing");
                } catch (PermissionRequiredAccessDeniedException e) {
                    fash.addActionStatusEntry(vs.getPath(), "error.permissionRequired");
                } catch (PrivilegeRequiredAccessDeniedException e) {
                    fash.addActionStatusEntry(vs.getPath(), "error.privilegeRequired");
                }
            }
        } finally {
            doUnlock(l);
        }

        // Return the action status
        return fash.endAndGetActionStatus();
    }

    /**
     * Checks out every file under each path into the workspace, using CheckoutRepositoryVisitor
     * for the per-file work and error mapping.
     */
    public ActionStatus checkout(Workspace w, List<String> paths) {
        // Validate arguments
        Assert.notNull(w, "Workspace is required");
        Assert.notEmpty(paths, "Paths are required");

        // Create the action status
        FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.checkout.status"));

        if (log.isDebugEnabled()) {
            log.debug("Attempting to checkout " + paths.size() + " items");
        }

        // Checkout the files
        WorkspaceLock l = null;
        try {
            l = doLock(w, "checkout");
            for (String p : paths) {
                // A new visitor per path, sharing the helper and lock, so entries for every path
                // collect in one status.
                CheckoutRepositoryVisitor visitor = new CheckoutRepositoryVisitor(w, fash, l);
                try {
                    // Walks without the transaction used by getLatestVersions, including both
                    // subfolders and files.
                    repositoryVisitorService.visitNonTransactional(p, visitor, true, true);
                } catch (Throwable t) {
                    log.error("An unexpected error occurred checking out file from the repository", t);
                    fash.addActionStatusEntry(p, "error.unexpectedError", t.getMessage());
                }
            }
        } finally {
            doUnlock(l);
        }

        // Return the action status
        return fash.endAndGetActionStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionStatus revert(List<WorkspaceItems> wis) {
        // All items are validated before anything is reverted: if the second of two items has no
        // paths, an IllegalArgumentException is thrown and the first is left untouched.
        Assert.notEmpty(wis, "Workspace items are required");
        // Used only for the debug message; it counts paths across all items, including repeated
        // ones.
        int paths = 0;
        for (WorkspaceItems wi : wis) {
            Assert.hasText(wi.getWorkspaceIdentifier(), "Workspace identifier is required");
            Assert.notEmpty(wi.getPaths(), "Workspace paths are required");
            paths += wi.getPaths().size();
        }

        // Create the action status
        FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.revert.status"));

        if (log.isDebugEnabled()) {
            log.debug("Attempting to revert " + paths + " paths across " + wis.size() + " workspace(s)");
        }

        // Revert the files
        for (WorkspaceItems wi : wis) {
            try {
                // Each workspace is resolved separately; an unknown identifier is caught below and
                // reported under the identifier, and the loop moves to the next item.
                Workspace w = internalWorkspaceService.internalGetWorkspaceByIdentifier(wi.getWorkspaceIdentifier());
                // Only the owner may revert. For anyone else, every path of that workspace gets
                // error.wrongUser, and no lock is taken and nothing is reverted.
                if (!w.getOwner().equals(ClientSecurityContext.getCurrentUserId())) {
                    for (String path : wi.getPaths()) {
                        fash.addActionStatusEntry(path, "error.wrongUser");
                    }
                } else {
                    WorkspaceLock l = null;
                    try {
                        // The lock is taken per workspace and released before the next item, so
                        // two workspaces are never locked together here.
                        l = doLock(w, "revert");
                        for (String path : wi.getPaths()) {
                            doRefresh(l);
                            try {
                                // An "info.ok" entry is added only when revert returns normally;
                                // every failure below is recorded for this path, and the next path
                                // continues.
                                synchronizationService.revert(w, path);
                                fash.addActionStatusEntry(path, "info.ok");
                            } catch (SynchronizationItemRevertException sire) {
                                fash.addActionStatusEntry(path, "error.wrongUser");
                            } catch (RepositoryItemNotFoundException rinfe) {
                                fash.addActionStatusEntry(path, "warn.fileMissing");
                            } catch (WorkspaceItemNotFoundException winfe) {
                                fash.addActionStatusEntry(path, "warn.fileMissing");
                            } catch (UndoCheckoutException ue) {
                                fash.addActionStatusEntry(path, "error.checkoutException");
                            } catch (IOException ioe) {
                                fash.addActionStatusEntry(path, "error.IOError");
                            } catch (PermissionRequiredAccessDeniedException e) {
                                fash.addActionStatusEntry(path, "error.permissionRequired");
                            } catch (PrivilegeRequiredAccessDeniedException e) {
                                fash.addActionStatusEntry(path, "error.privilegeRequired");
                            } catch (Throwable t) {
                                log.error("An unexpected error occurred reverting items in the repository", t);
                                fash.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
                            }
                        }
                    } finally {
                        doUnlock(l);
                    }
                }
            } catch (WorkspaceNotFoundException e) {
                // The entry is keyed by the workspace identifier, since the failure is not tied to
                // any one path.
                fash.addActionStatusEntry(wi.getWorkspaceIdentifier(), "error.workspaceMissing");
            }
        }

        // Return the action status
        return fash.endAndGetActionStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionStatus undoCheckout(List<WorkspaceItems> wis) {
        // Validates every item before any work, exactly as revert does, so invalid input changes
        // nothing.
        Assert.notEmpty(wis, "Workspace items are required");
        int paths = 0;
        for (WorkspaceItems wi : wis) {
            Assert.hasText(wi.getWorkspaceIdentifier(), "Workspace identifier is required");
            Assert.notEmpty(wi.getPaths(), "Workspace paths are required");
            paths += wi.getPaths().size();
        }

        // Create the action status
        FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.undoCheckout.status"));

        if (log.isDebugEnabled()) {
            log.debug("Attempting to undo checkout of " + paths + " paths across " + wis.size() + " workspace(s)");
        }

        // Check if the current user has privileges
        boolean isPrivileged = accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE)
                || accessDecisionManager.hasPrivilege(DepotPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES);

        // Revert the files
        for (WorkspaceItems wi : wis) {
            try {
                // Try to get the workspace
                Workspace w = null;
                if (isPrivileged) {
                    // Privileged callers use the internal lookup; everyone else goes through
                    // workspaceService, whose failures are reported by the handlers at the end of
                    // this loop.
                    w = internalWorkspaceService.internalGetWorkspaceByIdentifier(wi.getWorkspaceIdentifier());
                } else {
                    w = workspaceService.getWorkspaceByIdentifier(wi.getWorkspaceIdentifier());
                }

                // Perform the undo's
                WorkspaceLock l = null;
                try {
                    // Run as workspace super user when the workspace belongs to another user
                    RunAsContext rac = null;
                    try {
                        // For a workspace owned by someone else, the work runs under the workspace
                        // super user authority. When the current user is the owner, rac stays null
                        // and no switch happens.
                        if (!w.getOwner().equals(ClientSecurityContext.getCurrentUserId())) {
                            rac = runAsManager.buildRunWithAuthorityContext(WorkspacePrivileges.PRIVILEGE_WORKSPACE_SUPER_USER.getIdentifier());
                            // Runs before doLock, so the lock is taken under the switched
                            // identity.
                            rac.run();
                        }

                        // If doLock throws, l is still null when the outer finally passes it to
                        // doUnlock, and the exception reaches the handlers for this item.
                        l = doLock(w, "undoCheckout");
                        for (String path : wi.getPaths()) {
                            doRefresh(l);
                            try {
                                // Each path is undone separately; an "info.ok" entry is added only
                                // when undoCheckout returns normally.
                                synchronizationService.undoCheckout(w, path);
                                fash.addActionStatusEntry(path, "info.ok");
                            } catch (UndoCheckoutException ue) {
                                fash.addActionStatusEntry(path, "error.checkoutException");
                            } catch (PermissionRequiredAccessDeniedException e) {
                                fash.addActionStatusEntry(path, "error.permissionRequired");
                            } catch (PrivilegeRequiredAccessDeniedException e) {
                                fash.addActionStatusEntry(path, "error.privilegeRequired");
                            } catch (Throwable t) {
                                log.error("An unexpected error occurred reverting items in to the repository", t);
                                fash.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
                            }
                        }
                    } finally {
                        // The inner finally restores the caller's identity before the outer
                        // finally calls doUnlock, so the unlock runs as the original user.
                        if (rac != null) {
                            rac.reset();
                        }
                    }
                } finally {
                    doUnlock(l);
                }
            } catch (WorkspaceNotFoundException e) {
                // Keyed by the workspace identifier because no path was reached.
                fash.addActionStatusEntry(wi.getWorkspaceIdentifier(), "error.workspaceMissing");
            } catch (PrivilegeRequiredAccessDeniedException e) {
                // Recorded with an empty path because the failure belongs to the whole item, for
                // example a lookup or lock refused before any path was processed.
                fash.addActionStatusEntry("", "error.privilegeRequired");
            } catch (Throwable t) {
                // Catches failures outside the per-path loop, such as building the run-as context,
                // and records them under an empty path so the remaining items still run.
                log.error("An unexpected error occurred reverting items in to the repository", t);
                fash.addActionStatusEntry("", "error.unexpectedError", t.getMessage());
            }
        }

        // Return the action status
        return fash.endAndGetActionStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionStatus checkin(Workspace w, List<VersionSpecification> vss, String comment) {
        // Checks in existing files and adds files marked for add, each at the version and with the
        // comment given.
        Assert.notNull(w, "Workspace is required");
        Assert.notEmpty(vss, "Check in specifications are required");

        // Create the action status
        FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.checkin.status"));

        // Collect the paths of the specifications
        List<String> paths = new ArrayList<String>(vss.size());
        // Only the paths are needed to fetch the check-in entries; the versions are read from the
        // specifications later.
        for (VersionSpecification vs : vss) {
            paths.add(vs.getPath());
        }

        if (log.isDebugEnabled()) {
            log.debug("Attempting to checkin " + vss.size() + " files");
        }

        // Checkin the files
        WorkspaceLock l = null;
        try {
            l = doLock(w, "checkin");
            // Fetched once under the lock for all paths; an exception here is not caught, so it
            // propagates after the finally unlocks.
            List<CheckinEntry> ces = synchronizationService.getCheckinEntries(w, paths);
            // Indexes the entries by path for constant-time lookup; if two entries share a path,
            // the later one wins.
            Map<String, CheckinEntry> cesByPath = new HashMap<String, CheckinEntry>(ces.size());
            for (CheckinEntry ce : ces) {
                cesByPath.put(ce.getPath(), ce);
            }
            for (VersionSpecification vs : vss) {
                doRefresh(l);
                // A specification without a matching entry is reported as not checked out, and
                // nothing is sent to the repository for it.
                CheckinEntry ce = cesByPath.get(vs.getPath());
                if (ce == null) {
                    fash.addActionStatusEntry(vs.getPath(), "error.fileNotCheckedOut");
                } else {
                    // A file marked for add has no repository file yet, so it is created rather
                    // than checked in.
                    if (ce.getStatus() == CheckinEntry.CheckinStatus.MARKED_FOR_ADD) {
                        // An item already in the repository at this path rejects the add before
                        // the workspace is read.
                        if (repositoryService.existsByPath(vs.getPath())) {
                            fash.addActionStatusEntry(vs.getPath(), "error.forAdd.fileExists");
                        } else {
                            try {
                                // The workspace item must be a file; a folder at the path gives
                                // error.forAdd.folderExists.
                                WorkspaceNode wNode = workspaceService.getByPath(w, ce.getPath());
                                if (wNode instanceof WorkspaceFile) {
                                    WorkspaceFile wFile = (WorkspaceFile) wNode;
                                    // Collects whether doMarkForAdd had to create repository
                                    // folders, which is copied into the batch helper below.
                                    SynchronizationStatus status = new SynchronizationStatus();
                                    // The specification's version and the batch comment are passed
                                    // through for the new repository file.
                                    synchronizationServiceHelper.doMarkForAdd(wFile, vs.getVersion(), comment, status);
                                    if (status.isFoldersCreated()) {
                                        fash.setFoldersCreated();
                                    }
                                    fash.addActionStatusEntry(vs.getPath(), "info.forAdd.ok");
                                } else {
                                    fash.addActionStatusEntry(vs.getPath(), "error.forAdd.folderExists");
                                }
                            } catch (WorkspaceItemNotFoundException winfe) {
                                fash.addActionStatusEntry(vs.getPath(), "error.forAdd.fileMissing");
                            } catch (InvalidPathException ipe) {
                                fash.addActionStatusEntry(vs.getPath(), "error.forAdd.invalidPath");
                            } catch (RepositoryItemExistsException riee) {
                                fash.addActionStatusEntry(vs.getPath(), "error.forAdd.fileExists");
                            } catch (IOException ioe) {
                                fash.addActionStatusEntry(vs.getPath(), "error.forAdd.IOError");
                            } catch (VersionException ve) {
                                fash.addActionStatusEntry(vs.getPath(), "error.forAdd.invalidVersion");
                            } catch (RepositoryItemIllegalStateException e) {
                                // The illegal state's name is passed lowercased as the message
                                // argument.
                                fash.addActionStatusEntry(vs.getPath(), "error.forAdd.fileState", e.getState().getName().toLowerCase());
                            } catch (PermissionRequiredAccessDeniedException e) {
                                fash.addActionStatusEntry(vs.getPath(), "error.permissionRequired");
                            } catch (PrivilegeRequiredAccessDeniedException e) {
                                fash.addActionStatusEntry(vs.getPath(), "error.privilegeRequired");
                            } catch (ValidationException ve) {
                                // The validation message is passed as the argument, so the entry
                                // explains which rule failed.
                                fash.addActionStatusEntry(vs.getPath(), "error.forAdd.validation", ve.getMessage());
                            } catch (Throwable t) {
                                log.error("An unexpected error occurred adding items to the repository", t);
                                fash.addActionStatusEntry(vs.getPath(), "error.forAdd.unexpectedError", t.getMessage());
                            }
                        }
                    } else {
                        // Checked-out path: the repository file and the workspace file must both
                        // be files; a folder on either side gives error.folderExists.
                        try {
                            RepositoryNode rNode = repositoryService.getByPath(vs.getPath());
                            if (rNode instanceof RepositoryFile) {
                                RepositoryFile rFile = (RepositoryFile) rNode;
                                WorkspaceNode wNode = workspaceService.getByPath(w, ce.getPath());
                                if (wNode instanceof WorkspaceFile) {
                                    // An "info.ok" entry is added only after doCheckin returns
                                    // normally.
                                    synchronizationServiceHelper.doCheckin((WorkspaceFile) wNode, rFile, vs.getVersion(), comment);
                                    fash.addActionStatusEntry(vs.getPath(), "info.ok");
                                } else {
                                    fash.addActionStatusEntry(vs.getPath(), "error.folderExists");
                                }
                            } else {
                                fash.addActionStatusEntry(vs.getPath(), "error.folderExists");
                            }
                        } catch (WorkspaceItemNotFoundException winfe) {
                            fash.addActionStatusEntry(vs.getPath(), "error.fileMissing");
                        } catch (CheckinException ce2) {
                            // A CheckinException is reported as a checked-out conflict.
                            fash.addActionStatusEntry(vs.getPath(), "error.fileCheckedOut");
                        } catch (VersionException ve) {
                            fash.addActionStatusEntry(vs.getPath(), "error.invalidVersion");
                        } catch (IOException ioe) {
                            fash.addActionStatusEntry(vs.getPath(), "error.IOError");
                        } catch (PermissionRequiredAccessDeniedException e) {
                            fash.addActionStatusEntry(vs.getPath(), "error.permissionRequired");
                        } catch (PrivilegeRequiredAccessDeniedException e) {
                            fash.addActionStatusEntry(vs.getPath(), "error.privilegeRequired");
                        } catch (Throwable t) {
                            log.error("An unexpected error occurred checking items in to the repository", t);
                            fash.addActionStatusEntry(vs.getPath(), "error.unexpectedError", t.getMessage());
                        }
                    }
                }
            }
        } finally {
            doUnlock(l);
        }

        // Return the action status
        return fash.endAndGetActionStatus();
    }

    /**
     * Walks each specification with EnableVersioningRepositoryVisitor. The workspace is used only
     * for the lock, and only the specification list is validated.
     */
    public ActionStatus enableVersioning(Workspace w, List<VersionSpecification> vss, String comment) {
        Assert.notEmpty(vss, "Version specifications are required");

        // Create the action status
        FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.enableVersioning.status"));

        if (log.isDebugEnabled()) {
            log.debug("Attempting to enable versioning of " + vss.size() + " items");
        }

        // Enable versioning
        WorkspaceLock l = null;
        try {
            l = doLock(w, "enableVersioning");
            for (VersionSpecification vs : vss) {
                // The visitor reads the version to start from out of the specification; the
                // comment is shared by every file.
                EnableVersioningRepositoryVisitor v = new EnableVersioningRepositoryVisitor(vs, comment, fash, l);
                try {
                    // Walks without a transaction, with the specification's subfolder flag and
                    // files always included.
                    repositoryVisitorService.visitNonTransactional(vs.getPath(), v, vs.isIncludeSubFolders(), true);
                } catch (RepositoryItemNotFoundException e) {
                    fash.addActionStatusEntry(vs.getPath(), "error.fileMissing");
                } catch (Throwable t) {
                    log.error("An unexpected error occurred enabling versioning", t);
                    fash.addActionStatusEntry(vs.getPath(), "error.unexpectedError", t.getMessage());
                }
            }
        } finally {
            doUnlock(l);
        }

        // Return the action status
        return fash.endAndGetActionStatus();
    }

    /**
     * One includeSubfolders flag applies to every path, unlike enableVersioning, which reads it
     * per specification.
     */
    public ActionStatus disableVersioning(Workspace w, List<String> ps, boolean includeSubfolders, String comment) {
        Assert.notEmpty(ps, "Paths are required");

        // Create the action status
        FileActionStatusHelper fash = new FileActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.disableVersioning.status"));

        if (log.isDebugEnabled()) {
            log.debug("Attempting to disable versioning of " + ps.size() + " items");
        }

        // Disable versioning
        WorkspaceLock l = null;
        try {
            l = doLock(w, "disableVersioning");
            for (String p : ps) {
                // A new visitor per path shares the helper, comment and lock.
                DisableVersioningRepositoryVisitor v = new DisableVersioningRepositoryVisitor(fash, comment, l);
                try {
                    // Files are always included; a missing root is recorded as error.fileMissing
                    // and anything else as an unexpected error.
                    repositoryVisitorService.visitNonTransactional(p, v, includeSubfolders, true);
                } catch (RepositoryItemNotFoundException e) {
                    fash.addActionStatusEntry(p, "error.fileMissing");
                } catch (Throwable t) {
                    log.error("An unexpected error occurred disable versioning", t);
                    fash.addActionStatusEntry(p, "error.unexpectedError", t.getMessage());
                }
            }
        } finally {
            doUnlock(l);
        }

        // Return the action status
        return fash.endAndGetActionStatus();
    }

    /**
     * Private inner {@link RepositoryVisitor} used to get versions of
     * {@code RepositoryNode}s from the VCS.
     */
    private class GetVersionRepositoryVisitor implements RepositoryVisitor {

        /**
         * Workspace the repository files are copied into; its transient flag also decides whether
         * DENY items are skipped.
         */
        private final Workspace w;
        private final FileActionStatusHelper fash;
        /**
         * Gives the requested version, where null or "*" means the current one.
         */
        private final VersionSpecification vs;
        /**
         * Passed to doRefresh once per visited node.
         */
        private final WorkspaceLock lock;

        public GetVersionRepositoryVisitor(Workspace w, VersionSpecification vs, FileActionStatusHelper fash, WorkspaceLock lock) {
            this.w = w;
            this.vs = vs;
            this.fash = fash;
            this.lock = lock;
        }

        /**
         * Returns whether the walk should descend into this node's children. For files the result
         * is true except on a folder conflict.
         */
        @Override
        public boolean visit(RepositoryNode rn) {
            doRefresh(lock);
            // DENY blocks only non-transient workspaces, while DENY_ALL below blocks every
            // workspace; both stop descent and flag some files as not processed.
            if (!w.isTransient() && rn.getSyncable() == Synchronizable.Syncable.DENY) {
                // This file or folder can't be synchronized. If it's a folder
                // don't traverse it's children
                fash.addActionStatusEntry(rn.getPath(), "error.syncDeny");
                fash.setSomeFilesNotProcessed();
                return false;
            }
            if (rn.getSyncable() == Synchronizable.Syncable.DENY_ALL) {
                // This file or folder can't be synchronized.
                fash.addActionStatusEntry(rn.getPath(), "error.syncDenyAll");
                fash.setSomeFilesNotProcessed();
                return false;
            }
            if (rn instanceof RepositoryFile) {
                RepositoryFile rf = (RepositoryFile) rn;

                // Check if versioned and if a specific version is requested
                if (vs.getVersion() != null && !vs.getVersion().equals("*")) {
                    // Check if the repository file and version specification
                    // version differ
                    if (rf.isVersioned() && !vs.getVersion().equals(rf.getVersionInfo().getName())) {
                        // A versioned file whose current version name differs from the request is
                        // replaced by the requested version before copying. An unversioned file
                        // keeps its current content whatever version is asked for.
                        try {
                            // Get the specified version
                            rf = repositoryService.getVersion(rf.getPath(), vs.getVersion());
                        } catch (RepositoryItemNotFoundException rinfe) {
                            log.error("Exception caught looking up specified version", rinfe);
                            fash.addActionStatusEntry(rf.getPath(), "error.invalidVersion");
                            // An unknown version is recorded and the file skipped, but the walk
                            // goes on.
                            return true;
                        }
                    }
                }

                // Get the workspace node
                WorkspaceNode wNode = null;
                // The existence check comes before getByPath; a node that vanishes in between is
                // treated as absent, leaving wNode null.
                if (workspaceService.existsByPath(w, rn.getPath())) {
                    try {
                        wNode = workspaceService.getByPath(w, rn.getPath());
                        if (wNode instanceof WorkspaceContainer) {
                            fash.addActionStatusEntry(rn.getPath(), "error.folderConflict");
                            // A workspace folder where the repository has a file blocks the copy.
                            return false;
                        }
                    } catch (WorkspaceItemNotFoundException e) {
                        // Treated as not present in the workspace
                    }
                }

                // Get the current synchronization entry
                SynchronizationEntry se = synchronizationEntryDao.findByPath(w.getIdentifier(), rf.getPath());

                // Synchronize the files in the depot
                try {
                    // Without a synchronization entry the file was never synced, so it is always
                    // copied.
                    if (se != null) {
                        // Check if a synchronization was already performed
                        if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD) {
                            // A file marked for add is left alone and reported as info, not error,
                            // so local additions are never overwritten.
                            fash.addActionStatusEntry(rf.getPath(), "info.fileMarkedForAdd");
                            return true;
                        } else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.CHECKED_OUT) {
                            // A checked-out workspace file is never overwritten by a get.
                            fash.addActionStatusEntry(rf.getPath(), "error.fileCheckedOut");
                            return true;
                        } else if (se.getSynchronizationDate() != null && wNode != null) {
                            // Check if the file is in sync (we need the dates
                            // to the same precision)
                            Date syncDate = DateUtils.truncate(se.getSynchronizationDate(), Calendar.SECOND);

                            // Check if the versions are the same
                            boolean checkDate = false;
                            // The date test is applied only when the request is for the current
                            // version, when no version was recorded at sync, or when the recorded
                            // version equals the requested one. Asking for "1.2" when "1.1" was
                            // synced therefore always copies.
                            if (vs.getVersion() == null || vs.getVersion().equals("*") || se.getSynchronizationFileInfo().getVersion() == null
                                    || se.getSynchronizationFileInfo().getVersion().equals(vs.getVersion())) {
                                // Both dates are truncated to whole seconds because the stored
                                // dates may differ below a second.
                                checkDate = true;
                            }

                            // Check if the dates show the file is in sync
                            if (checkDate) {
                                // With no repository last-modified date, the file is always copied
                                // again.
                                Date rLastModifiedDate = RepositoryUtils.getLastModifiedDate(rf);
                                if (rLastModifiedDate != null) {
                                    rLastModifiedDate = DateUtils.truncate(rLastModifiedDate, Calendar.SECOND);
                                }

                                // Check if the synchronization date happened
                                // after the repository last modified date
                                if (rLastModifiedDate != null && syncDate.after(rLastModifiedDate)) {
                                    // Do the last modified dates match?
                                    WorkspaceNode wn = workspaceService.getByPath(w, rf.getPath());
                                    // Example: repository modified 10:00:05.700 becomes 10:00:05,
                                    // sync at 10:00:06.200 becomes 10:00:06 and is after it, and
                                    // workspace modified 10:00:05.100 becomes 10:00:05. The dates
                                    // match, so the file is in sync and skipped. A sync at
                                    // 10:00:05.900 truncates to 10:00:05, which is not after
                                    // 10:00:05, so the file is copied again.
                                    Date wLastModifiedDate = DateUtils.truncate(wn.getLastModifiedDate(), Calendar.SECOND);
                                    if (!rLastModifiedDate.equals(wLastModifiedDate)) {
                                        // They don't match
                                        checkDate = false;
                                    }
                                } else {
                                    // The sync did not happen strictly after the repository
                                    // change, so the file is treated as stale.
                                    checkDate = false;
                                }
                                if (checkDate) {
                                    // A warning, not an error, and no copy happens.
                                    fash.addActionStatusEntry(rf.getPath(), "warn.fileInSync");
                                    return true;
                                }

                            }
                        }
                    }

                    // Check if folders need to be created
                    if (!fash.isFoldersCreated()) {
                        // Does workspace item parent exist
                        if (!workspaceService.existsByPath(w, PathUtils.getParentPath(rf.getPath()))) {
                            // The parent is checked only until the flag is set once, so later
                            // files skip this extra existence lookup.
                            fash.setFoldersCreated();
                        }
                    }

                    // Synchronize the workspace file
                    doSynchronizeWorkspaceFile(w, rf, vs.getVersion());
                    // Reached only after doSynchronizeWorkspaceFile returns normally.
                    fash.addActionStatusEntry(rf.getPath(), "info.ok");
                    return true;
                } catch (WorkspaceItemNotFoundException e) {
                    fash.addActionStatusEntry(rf.getPath(), "error.fileMissing");
                    return true;
                } catch (IOException ioe) {
                    fash.addActionStatusEntry(rf.getPath(), "error.IOError");
                    return true;
                } catch (PermissionRequiredAccessDeniedException e) {
                    fash.addActionStatusEntry(rf.getPath(), "error.permissionRequired");
                    return true;
                } catch (PrivilegeRequiredAccessDeniedException e) {
                    fash.addActionStatusEntry(rf.getPath(), "error.privilegeRequired");
                    return true;
                } catch (WorkspaceParentPathInvalidException e) {
                    // An invalid parent path, for example a file where a folder is needed, is
                    // reported as a file conflict.
                    fash.addActionStatusEntry(rf.getPath(), "error.fileConflict");
                    return true;
                } catch (Throwable t) {
                    log.error("An unexpected error occurred getting a specific version from the repository", t);
                    fash.addActionStatusEntry(rf.getPath(), "error.unexpectedError", t.getMessage());
                    return true;
                }
            }
            // Check if we need to create a folder in the workspace
            try {
                // Folder node: an existing workspace folder is reused, and a workspace file at the
                // path is a conflict.
                if (workspaceService.existsByPath(w, rn.getPath())) {
                    try {
                        WorkspaceNode wNode = workspaceService.getByPath(w, rn.getPath());
                        // Returning false stops the walk from descending into a repository folder
                        // that cannot be created.
                        if (wNode instanceof WorkspaceFile) {
                            fash.addActionStatusEntry(rn.getPath(), "error.fileConflict");
                            return false;
                        } else {
                            // The workspace folder already exists, so the walk continues into the
                            // children without recording anything.
                            return true;
                        }
                    } catch (WorkspaceItemNotFoundException e) {
                        // Treated as not present; the container is created below
                    }
                }

                // Create the container
                workspaceService.createContainerByPath(w, rn.getPath());
                // Marks the status as having created folders; the new container itself gets no
                // entry.
                fash.setFoldersCreated();
            } catch (WorkspaceItemExistsException e) {
                // The path already exists
                return true;
            } catch (WorkspaceItemNotFoundException e) {
                // The path is no longer present
                return true;
            }
            // The walk continues into the children of the newly created folder.
            return true;
        }
    }

    /**
     * Private inner {@link RepositoryVisitor} used to checkout
     * {@code RepositoryFile}s from the VCS.
     */
    private class CheckoutRepositoryVisitor implements RepositoryVisitor {

        /**
         * Workspace receiving the checked-out files; its transient flag decides whether DENY items
         * are skipped.
         */
        private final Workspace w;
        private final FileActionStatusHelper fash;
        /**
         * Passed to doRefresh once per visited node.
         */
        private final WorkspaceLock lock;

        public CheckoutRepositoryVisitor(Workspace w, FileActionStatusHelper fash, WorkspaceLock lock) {
            this.w = w;
            this.fash = fash;
            this.lock = lock;
        }

        /**
         * Checks out each file reached by the walk; folders decide descent through
         * doIsStateContentWritable.
         */
        @Override
        public boolean visit(RepositoryNode rn) {
            doRefresh(lock);
            // The same DENY and DENY_ALL rules as GetVersionRepositoryVisitor: both stop descent
            // and flag some files as not processed.
            if (!w.isTransient() && rn.getSyncable() == Synchronizable.Syncable.DENY) {
                // This file or folder can't be synchronized. If it's a folder
                // don't traverse it's children
                fash.addActionStatusEntry(rn.getPath(), "error.syncDeny");
                fash.setSomeFilesNotProcessed();
                return false;
            }
            if (rn.getSyncable() == Synchronizable.Syncable.DENY_ALL) {
                // This file or folder can't be synchronized.
                fash.addActionStatusEntry(rn.getPath(), "error.syncDenyAll");
                fash.setSomeFilesNotProcessed();
                return false;
            }
            if (rn instanceof RepositoryFile) {
                RepositoryFile rf = (RepositoryFile) rn;
                WorkspaceNode wNode = null;
                // As in GetVersionRepositoryVisitor, a node that disappears between the existence
                // check and the read is treated as absent.
                if (workspaceService.existsByPath(w, rn.getPath())) {
                    try {
                        wNode = workspaceService.getByPath(w, rn.getPath());
                        if (wNode instanceof WorkspaceContainer) {
                            // A workspace folder where the repository has a file blocks the
                            // checkout, and the walk does not go further from this node.
                            fash.addActionStatusEntry(rn.getPath(), "error.folderConflict");
                            return false;
                        }
                    } catch (WorkspaceItemNotFoundException e) {
                        // Treated as not present in the workspace
                    }
                }
                try {
                    // Checkout the file
                    if (synchronizationServiceHelper.doCheckout(w, rf)) {
                        // A true result from doCheckout is recorded as folders created, and the
                        // file still gets its "info.ok" entry below.
                        fash.setFoldersCreated();
                    }
                    fash.addActionStatusEntry(rf.getPath(), "info.ok");
                } catch (RepositoryItemNotFoundException e) {
                    fash.addActionStatusEntry(rf.getPath(), "error.fileMissing");
                } catch (AlreadyCheckedoutException e) {
                    // A file already checked out is a warning, while CheckedoutException below is
                    // an error; AlreadyCheckedoutException must stay caught first if it extends
                    // CheckedoutException.
                    fash.addActionStatusEntry(rf.getPath(), "warn.fileCheckedOutAlready");
                } catch (CheckedoutException e) {
                    fash.addActionStatusEntry(rf.getPath(), "error.fileCheckedOut");
                } catch (WorkspaceItemNotFoundException wime) {
                    // A missing workspace item during checkout is reported as an invalid parent.
                    fash.addActionStatusEntry(rf.getPath(), "error.invalidParent");
                } catch (WorkspaceItemExistsException wiee) {
                    fash.addActionStatusEntry(rf.getPath(), "error.fileExists");
                } catch (IOException ioe) {
                    fash.addActionStatusEntry(rf.getPath(), "error.IOError");
                } catch (RepositoryItemLockedException e) {
                    fash.addActionStatusEntry(rf.getPath(), "error.fileLocked");
                } catch (RepositoryItemIllegalStateException e) {
                    // The illegal state name is passed lowercased as the message argument.
                    fash.addActionStatusEntry(rf.getPath(), "error.fileState", e.getState().getName().toLowerCase());
                } catch (PermissionRequiredAccessDeniedException e) {
                    fash.addActionStatusEntry(rf.getPath(), "error.permissionRequired");
                } catch (PrivilegeRequiredAccessDeniedException e) {
                    fash.addActionStatusEntry(rf.getPath(), "error.privilegeRequired");
                } catch (WorkspaceParentPathInvalidException e) {
                    fash.addActionStatusEntry(rf.getPath(), "error.fileConflict");
                } catch (Throwable t) {
                    log.error("An unexpected error occurred checking out file from the repository", t);
                    fash.addActionStatusEntry(rf.getPath(), "error.unexpectedError", t.getMessage());
                }
                // Files always allow the walk to continue, whether or not the checkout worked.
                return true;
            }
            // For a folder, doIsStateContentWritable decides descent and receives the helper, so
            // it can record its own entry.
            return doIsStateContentWritable(rn, fash);
        }

    }

    /**
     * Private inner {@link RepositoryVisitor} used to enable versioning on
     * {@code RepositoryFile}s.
     */
    private class EnableVersioningRepositoryVisitor implements RepositoryVisitor {

        /**
         * Shared by every visitor of the batch, so all entries build up in one status.
         */
        private final FileActionStatusHelper fash;
        /**
         * Supplies the version given to enableVersioning for each file.
         */
        private final VersionSpecification vs;
        private final String comment;
        /**
         * Passed to doRefresh once per visited node.
         */
        private final WorkspaceLock lock;

        public EnableVersioningRepositoryVisitor(VersionSpecification vs, String comment, FileActionStatusHelper fash, WorkspaceLock lock) {
            this.vs = vs;
            this.fash = fash;
            this.comment = comment;
            this.lock = lock;
        }

        /**
         * Unlike the get and checkout visitors, this one does not check Syncable settings.
         */
        @Override
        public boolean visit(RepositoryNode rn) {
            doRefresh(lock);
            if (rn instanceof RepositoryFile) {
                RepositoryFile rf = (RepositoryFile) rn;
                // An already versioned file is reported as a warning and not sent to the
                // repository.
                if (rf.isVersioned()) {
                    fash.addActionStatusEntry(rf.getPath(), "warn.fileVersioned");
                } else {
                    try {
                        // Each unversioned file under the specification gets the same version and
                        // comment.
                        repositoryService.enableVersioning(rf.getPath(), vs.getVersion(), comment);
                        fash.addActionStatusEntry(rf.getPath(), "info.ok");
                    } catch (IllegalStateException e) {
                        fash.addActionStatusEntry(rf.getPath(), "warn.fileVersioned");
                    } catch (RepositoryItemNotFoundException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.fileMissing");
                    } catch (VersionException ve) {
                        fash.addActionStatusEntry(rf.getPath(), "error.invalidVersion");
                    } catch (RepositoryItemLockedException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.fileLocked");
                    } catch (CheckedoutException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.fileCheckedOut");
                    } catch (RepositoryItemIllegalStateException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.fileState", e.getState().getName().toLowerCase());
                    } catch (PermissionRequiredAccessDeniedException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.permissionRequired");
                    } catch (PrivilegeRequiredAccessDeniedException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.privilegeRequired");
                    } catch (Throwable t) {
                        log.error("An unexpected error occurred adding items to the repository", t);
                        fash.addActionStatusEntry(rf.getPath(), "error.unexpectedError", t.getMessage());
                    }
                }
                // Files never stop the walk, whatever their outcome.
                return true;
            }
            // Folders continue only when doIsStateContentWritable allows it.
            return doIsStateContentWritable(rn, fash);
        }

    }

    /**
     * Private inner {@link RepositoryVisitor} used to disable versioning on
     * {@code RepositoryFile}s.
     */
    private class DisableVersioningRepositoryVisitor implements RepositoryVisitor {

        /**
         * Shared by every visitor of the batch so all entries collect in one status.
         */
        private final FileActionStatusHelper fash;
        /**
         * Comment recorded with each disableVersioning call.
         */
        private final String comment;
        /**
         * Passed to doRefresh once per visited node.
         */
        private WorkspaceLock lock;

        public DisableVersioningRepositoryVisitor(FileActionStatusHelper fash, String comment, WorkspaceLock lock) {
            this.fash = fash;
            this.comment = comment;
            this.lock = lock;
        }

        /**
         * Mirrors EnableVersioningRepositoryVisitor in reverse: unversioned files are skipped with
         * a warning, and versioned ones are sent to the repository.
         */
        @Override
        public boolean visit(RepositoryNode rn) {
            doRefresh(lock);
            if (rn instanceof RepositoryFile) {
                RepositoryFile rf = (RepositoryFile) rn;
                // A file that is not versioned is not sent to the repository.
                if (!rf.isVersioned()) {
                    fash.addActionStatusEntry(rf.getPath(), "warn.fileNonVersioned");
                } else {
                    try {
                        // Called only for versioned files, with the comment shared by the whole
                        // batch.
                        repositoryService.disableVersioning(rf.getPath(), comment);
                        fash.addActionStatusEntry(rf.getPath(), "info.ok");
                    } catch (IllegalStateException e) {
                        // An IllegalStateException is treated as the file no longer being
                        // versioned.
                        fash.addActionStatusEntry(rf.getPath(), "warn.fileNonVersioned");
                    } catch (RepositoryItemNotFoundException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.fileMissing");
                    } catch (CheckedoutException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.fileCheckedOut");
                    } catch (RepositoryItemLockedException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.fileLocked");
                    } catch (RepositoryItemIllegalStateException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.fileState", e.getState().getName().toLowerCase());
                    } catch (PermissionRequiredAccessDeniedException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.permissionRequired");
                    } catch (PrivilegeRequiredAccessDeniedException e) {
                        fash.addActionStatusEntry(rf.getPath(), "error.privilegeRequired");
                    } catch (Throwable t) {
                        log.error("An unexpected error occurred adding items to the repository", t);
                        fash.addActionStatusEntry(rf.getPath(), "error.unexpectedError", t.getMessage());
                    }
                }
                // Files never stop the walk, whatever their outcome.
                return true;
            }
            // Folders continue only when doIsStateContentWritable allows it, and it may record its
            // own entry in the helper.
            return doIsStateContentWritable(rn, fash);
        }

    }

}

package com.ralnoro.lsaf.svcs.content.synchronization.impl;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotMessages;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryFileExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryFileService;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryVisitorService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.InvalidPathException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationFileInfo;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemDeniedException;
import com.ralnoro.lsaf.svcs.content.synchronization.impl.dao.SynchronizationEntryDao;
import com.ralnoro.lsaf.svcs.content.synchronization.server.SynchronizationUtils;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.ActiveWorkspaceHolder;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLock;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLockingService;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.common.impl.FileActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;

/**
 *  Provides client and server with common synchronization methods.
 */
public class AbstractSynchronizationService {

    private static final Log log = LogFactory.getLog(AbstractSynchronizationService.class.getName());
    
    
    protected RepositoryService repositoryService;

    protected RepositoryFileService repositoryFileService;

    protected RepositoryVisitorService repositoryVisitorService;
    
    protected WorkspaceFileService workspaceFileService;

    protected TypeService typeService;

    protected AccessDecisionManager accessDecisionManager;

    protected RunAsManager runAsManager;

    
    /**
     * Built directly rather than injected, so it is available even before the Spring setters run.
     */
    protected final MessageSource depotMessages = new DepotMessages();

    private WorkspaceLockingService workspaceLockingService;

    SynchronizationEntryDao synchronizationEntryDao;

	WorkspaceService workspaceService;
    
    protected boolean doIsStateContentWritable(RepositoryNode rn, FileActionStatusHelper fash) {
        
        String state = rn.getAttributeAsString("state");
        // Only the exact, case-sensitive value "CLOSED" blocks writing. A missing state counts as
        // writable.
        if (state != null && state.equals("CLOSED")) { 
            // The status helper is optional. With null, the caller gets only the false result and
            // no per-file message.
            if (fash != null) {
                // The state is lower-cased for the message argument, so "CLOSED" is reported as
                // "closed".
                fash.addActionStatusEntryFull(rn.getPath(), "error.itemState", false, new Object[]{state.toLowerCase()});
                fash.setSomeFilesNotProcessed();
            }
            return false;
        }
        return true;
    }


    /**
     * Get equivalent {@link RepositoryCheckinSpecification} from the {@link CheckinSpecifier}.
     * 
     */
    protected RepositoryCheckinSpecification toRepositoryCheckinSpecification(CheckinSpecifier cs) {
        RepositoryCheckinSpecification rcs = new RepositoryCheckinSpecification();
        rcs.setComment(cs.getComment());
        rcs.setCustomVersion(cs.getCustomVersion());
        if (cs.getVersionType() == CheckinSpecifier.VersionType.MINOR) {
            rcs.setVersionType(VersionType.MINOR);
        }
        else if (cs.getVersionType() == CheckinSpecifier.VersionType.MAJOR) {
            rcs.setVersionType(VersionType.MAJOR);
        }
        else {
            rcs.setVersionType(VersionType.CUSTOM);
        }
        return rcs;
    }

    
    /**
     * Gets the equivalent SynchronizationFileInfo from a {@link WorkspaceFile}.
     * 
     */ 
    private SynchronizationFileInfo toSynchronizationFileInfo(WorkspaceFile wFile, String version) {
        // A null workspace file yields null file info rather than an entry with empty fields.
        if (wFile != null) {
            SynchronizationFileInfo sfi = new SynchronizationFileInfo();            
                sfi.setPath(wFile.getPath());
                sfi.setLastModifiedDate(wFile.getLastModifiedDate());
                sfi.setSize(wFile.getSize());
                sfi.setVersion(version);
            return sfi;
        }
        return null;
    }


    
    //does one workspace lock with associated interactions
    protected WorkspaceLock doLock(Workspace w, String lockKey) {
        //set the active workspace so that the workspace can be retrieved while locked
        ActiveWorkspaceHolder.setActiveWorkspace(w);

        WorkspaceLock lock = workspaceLockingService.lock(w, lockKey);

        return lock;
    }
    
    protected void doRefresh(WorkspaceLock lock) {
        workspaceLockingService.refresh(lock);
    }
    
    protected void doUnlock(WorkspaceLock lock) {
        // The active workspace is cleared before the lock is released, mirroring the order used in
        // doLock.
        ActiveWorkspaceHolder.clearActiveWorkspace();
        workspaceLockingService.unlock(lock);
    }

    
    /**
     * 
     * @param w the destination workspace
     * @param rFile the repository file that will be checked out, i.e. moved from 
     *              the repository to the workspace
     * @return true if the parent folder did not exist in the workspace before the checkout
     * @throws WorkspaceItemNotFoundException 
     * @throws RepositoryItemNotFoundException 
     * 
     */
    protected boolean doCheckoutInternal(Workspace w, RepositoryFile rFile) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException, CheckoutException  {
        
        // DENY_ALL blocks every workspace, while DENY blocks only non-transient ones, so transient
        // workspaces may still receive DENY files.
        if (rFile.getSyncable() == Synchronizable.Syncable.DENY_ALL || (!w.isTransient() && rFile.getSyncable() == Synchronizable.Syncable.DENY)) {
            throw new SynchronizationItemDeniedException(rFile.getPath(), "Repository file has been set to prevent copying to workspace.");
        }
        
        // Computed before the checkout, since the checkout creates the parent folder in the
        // workspace and the check would then always be false.
        boolean folderCreated = !workspaceService.existsByPath(w, PathUtils.getParentPath(rFile.getPath()));
        //checkout (move) the repository file to workspace
        repositoryService.checkout(rFile.getPath());
        
        //get a reference to the newly created Workspace file that should exist now
        WorkspaceFile wFile = (WorkspaceFile) workspaceService.getByPath(w, rFile.getPath());
        
        //save or update the SynchronizationEntry for the file
        doSaveSynchronizationEntry(w, wFile, rFile);
        
        //mark the synchronization entry as checked out
        synchronizationEntryDao.updateCheckoutStatusByPath(w.getIdentifier(), 
                                                           SynchronizationEntry.CheckoutStatus.CHECKED_OUT,
                                                           rFile.getPath());

        return folderCreated;
    }
    
    /**
     * Does store synchronization entry with the version of the repository file, if any.
     * 
     * @param w the workspace
     * @param wFile the workspace file to sync with the repository file
     * @param rFile the repository file to sync with the workspace file
     */
    protected void doSaveSynchronizationEntry(Workspace w, WorkspaceFile wFile, RepositoryFile rFile) { 
        // Passing a null version lets the four-argument overload resolve the version name again
        // from rFile.
        if (rFile == null) {
            doSaveSynchronizationEntry(w, wFile, null, null);
        }
        else {
            if (rFile.getVersionInfo() == null) {
                doSaveSynchronizationEntry(w, wFile, rFile, null);
            }
            else {
                doSaveSynchronizationEntry(w, wFile, rFile, rFile.getVersionInfo().getName());
            }
        }
    }

    /**
     * Does store synchronization entry.
     * 
     * @param w the workspace
     * @param wFile the workspace file to sync with the repository file
     * @param rFile the repository file to sync with the workspace file
     * @param version the version to store with the sync info
     */
    protected void doSaveSynchronizationEntry(Workspace w, WorkspaceFile wFile, RepositoryFile rFile, String version) {
        
        //update the workspace wFile's last modified date
        SynchronizationUtils.syncWorkspaceLastModifiedDate(workspaceService, wFile, rFile);

        //look up the existing SynchronizationEntry for the path in the database
        SynchronizationEntry se = synchronizationEntryDao.findByPath(w.getIdentifier(), wFile.getPath());

        // handle last-version use case
        String versionToStore = version;
        // Null or "*" means "latest": the version name of the repository file is stored instead,
        // or null when there is no repository file or version info.
        if (versionToStore == null || versionToStore.equals("*")) {
            versionToStore = rFile == null ? null : rFile.getVersionInfo() == null ? null : rFile.getVersionInfo().getName();
        }

        if (se == null) {
            se = new SynchronizationEntry();
            se.setWorkspaceIdentifier(w.getIdentifier());
            se.setUserId(ServerSecurityContext.getCurrentUserId());
            // A new entry takes the repository path when there is one. Updates keep the stored
            // path and only refresh the date and file info.
            se.setPath(rFile != null ? rFile.getPath() : wFile.getPath());
            se.setSynchronizationDate(new Date());
            se.setSynchronizationFileInfo(toSynchronizationFileInfo(wFile, versionToStore));

            //does not exist yet, so insert
            synchronizationEntryDao.create(se);
        }
        else {
            se.setSynchronizationDate(new Date());
            se.setSynchronizationFileInfo(toSynchronizationFileInfo(wFile,  versionToStore));
            synchronizationEntryDao.update(se);
        }
    }


    protected void doSynchronizeWorkspaceFile(Workspace w, RepositoryFile rf, String v) throws RepositoryItemNotFoundException, IOException {

        // Same denial rule as checkout: DENY_ALL always refuses; DENY refuses only for
        // non-transient workspaces.
        if (rf.getSyncable() == Synchronizable.Syncable.DENY_ALL || (!w.isTransient() && rf.getSyncable() == Synchronizable.Syncable.DENY)) {
            throw new SynchronizationItemDeniedException(rf.getPath(), "Repository file has been set to prevent copying to workspace.");
        }

        String wPath = rf.getPath();   //the workspace path is the same as the repository path

        //first delete workspace item, if it exists
        try {
            WorkspaceNode wNode = workspaceService.getByPath(w, rf.getPath());
            workspaceService.deleteNode(wNode);
        }
        catch (WorkspaceItemNotFoundException e) {
            //no workspace item to delete
        }

        try {
            WorkspaceFile wFile;
            // A null or "*" version means the latest content; any other value names a specific
            // repository version.
            if (v == null || v.equals("*")) {
                wFile = workspaceFileService.createFileByPath(w, rf.getPath(), repositoryFileService.getStream(rf.getPath()));
            }
            else {
                wFile = workspaceFileService.createFileByPath(w, rf.getPath(), repositoryFileService.getStreamByVersion(rf.getPath(), v));
            }

            //now that the workspace item has been updated...

            doStoreViewEntry(w, wPath, wFile, rf,  v);

        }
        //this should never occur
        catch (WorkspaceItemExistsException e) {
            throw new IllegalStateException("Workspace item exists but should not", e);
        }
        //this should never occur
        catch (WorkspaceItemNotFoundException e) {
            throw new IllegalStateException("Workspace item could not be found", e);
        }

    }


    /**
     * Does store view entry with the version of the repository file, if any.
     *
     * @param w the workspace
     * @param p the path of the workspace item and the corresponding repository item
     * @param wf the workspace file that corresponds to the workspace path
     * @param rf the repository file that corresponds to the path
     */
    protected void doStoreViewEntry(Workspace w, String p, WorkspaceFile wf, RepositoryFile rf) {
        // The version name of the repository file is passed when present; otherwise the overload
        // receives null and stores no version.
        doStoreViewEntry(w, p, wf, rf, rf == null ? null : rf.getVersionInfo() == null ? null : rf.getVersionInfo().getName());
    }

    /**
     * Does store synchronization entry.
     *
     * @param w the workspace
     * @param p the path of the workspace item and the corresponding repository item
     * @param wf the workspace file that corresponds to the workspace path
     * @param rf the repository file that corresponds to the path
     * @param v the version to store
     */
    protected void doStoreViewEntry(Workspace w, String p, WorkspaceFile wf, RepositoryFile rf, String v) {

        //update the workspace wFile's last modified date
        SynchronizationUtils.syncWorkspaceLastModifiedDate(workspaceService, wf, rf);

        //check if a SynchronizationEntry exists for the path in the database
        SynchronizationEntry se = synchronizationEntryDao.findByPath(w.getIdentifier(), p);

        // handle last version use case
        String versionToStore = v;
        // Same "latest" rule as doSaveSynchronizationEntry: null or "*" becomes the current
        // version name of the repository file, if any.
        if (versionToStore == null || versionToStore.equals("*")) {
            versionToStore = rf == null ? null : rf.getVersionInfo() == null ? null : rf.getVersionInfo().getName();
        }

        if (se == null) {
            //does not exist yet, so insert
            se = new SynchronizationEntry();
            se.setWorkspaceIdentifier(w.getIdentifier());
            se.setUserId(ServerSecurityContext.getCurrentUserId());
            se.setPath(p);
            se.setSynchronizationDate(new Date());
            se.setSynchronizationFileInfo(toSynchronizationFileInfo(wf,  versionToStore));
            synchronizationEntryDao.create(se);
        }
        else {
            se.setSynchronizationDate(new Date());
            se.setSynchronizationFileInfo(toSynchronizationFileInfo(wf,  versionToStore));
            synchronizationEntryDao.update(se);
        }
    }


    protected void syncRepository(Workspace w, String path, String comment, SynchronizationStatus status) throws IOException,
            InvalidPathException, RepositoryItemNotFoundException, RepositoryItemExistsException, NotCheckedoutException, WorkspaceItemNotFoundException, WorkspaceItemExistsException {


        // Read once so the repeated debug checks in the loop do not query the logger each time.
        boolean debug = log.isDebugEnabled();

        // Checked first so the recursive pass always starts from an existing workspace node.
        // Children reached later come from getChildren, so they exist too.
        if (!workspaceService.existsByPath(w, path)) {
            throw new WorkspaceItemNotFoundException(w, path, "Workspace item '" + path +  "' does not exist in " + w);
        }

        //this can be used if a folder hierarchy need to be created
        String[] parents = path.split("/");

        if (debug) log.debug("Synchronizing repository parents");

        //we first check to confirm that the parent path exists in the repository
        //and if not create the parents
        RepositoryNode parent = null;
        // Path segments are walked root-first. For "/a/b/c.sas" the split gives ["", "a", "b",
        // "c.sas"], so "/a" and "/a/b" are checked. The leading empty segment and the item itself
        // are skipped; the item is handled by the recursive pass below.
        if (parents.length > 1) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < parents.length-1; i++) {
                if (!"".equals(parents[i])) {
                    sb.append("/").append(parents[i]);
                    try {
                        parent = repositoryService.getByPath(sb.toString());
                        // A file where a parent folder is needed stops the whole sync before
                        // anything is created below it.
                        if (parent instanceof RepositoryFile) {
                            throw new RepositoryFileExistsException(sb.toString(), "File exists in repository at parent path " + sb.toString());
                        }
                        if (debug) log.debug("    repository node exists " + sb);
                    }
                    catch (RepositoryItemNotFoundException e) {
                        if (debug) log.debug("  creating repository node " + sb.toString());
                        //create the container in the parent; this should only occur if the
                        //parent is a folder or depot
                        if (parent != null && (parent.getObjectType().equals("sas:depot") || parent.getObjectType().equals("sas:folder"))) {
                            repositoryService.createContainer(sb.toString(), "sas:folder", null, null);
                            status.setFoldersCreated(true);
                        }
                        else {
                            throw new InvalidPathException("Repository folder hierarchy is invalid: " + sb.toString());
                        }
                    }
                }
            }
        }

        //synchronize the item itself and, recursively, all of its children
        syncRepositoryRecursively(w, path, comment, status);

    }


    /**
     * Depth-first mirror of the workspace into the repository. It covers four cases: file on both
     * sides, folder on both sides, new file and new folder. A file on one side and a folder on the
     * other raises an exception.
     */
    private void syncRepositoryRecursively(Workspace w, String path, String comment, SynchronizationStatus status) throws IOException,
            InvalidPathException, RepositoryItemNotFoundException, RepositoryItemExistsException, NotCheckedoutException, WorkspaceItemNotFoundException, WorkspaceItemExistsException {

        WorkspaceNode wNode = workspaceService.getByPath(w, path);
        if (repositoryService.existsByPath(path)) {
            RepositoryNode rNode = repositoryService.getByPath(path);
            if (rNode instanceof RepositoryFile) {
                RepositoryFile rFile = (RepositoryFile)rNode;
                if (wNode instanceof WorkspaceFile) {
                    // The file already exists on both sides, so only the sync entry is refreshed
                    // here; no workspace content is uploaded.
                    doStoreViewEntry(w, path, (WorkspaceFile)wNode, rFile);
                }
                else {
                    throw new WorkspaceItemExistsException(w.getIdentifier(), path, "Folder exists in workspace at path " + wNode.getPath());
                }
            }
            else {
                if (wNode instanceof WorkspaceFile) {
                    throw new RepositoryItemExistsException(path, "Folder exists in repository at path " + wNode.getPath());
                }
                WorkspaceContainer wContainer = (WorkspaceContainer)wNode;
                List<WorkspaceNode> children = workspaceService.getChildren(wContainer);
                for (WorkspaceNode child : children) {
                    syncRepositoryRecursively(w, child.getPath(), comment, status);
                }
            }
        }
        else {
            if (wNode instanceof WorkspaceFile) {
                WorkspaceFile wFile = (WorkspaceFile)wNode;
                Type type = RepositoryTypeHelper.getFileTypeByExtension(typeService, path);
                // The repository type is picked from the file extension of the path.
                repositoryFileService.createFile(path, type.getName(), null, null, null, comment, workspaceFileService.getStream(wFile));
                // The entry is recorded only if the new node can be read back as a file; otherwise
                // no sync entry is written for it.
                if (repositoryService.existsByPath(path)) {
                    RepositoryNode rNode = repositoryService.getByPath(path);
                    if (rNode instanceof RepositoryFile) {
                        RepositoryFile rFile = (RepositoryFile)rNode;
                        doStoreViewEntry(w, path, wFile, rFile);
                    }
                }
            }
            else {
                WorkspaceContainer wContainer = (WorkspaceContainer)wNode;
                //create folder at path
                repositoryService.createContainer(path, "sas:folder", null, null);
                status.setFoldersCreated(true);
                List<WorkspaceNode> children = workspaceService.getChildren(wContainer);
                for (WorkspaceNode child : children) {
                    syncRepositoryRecursively(w, child.getPath(), comment, status);
                }
            }
        }
    }

    // ---------------------------------------------------------
    // Spring IoC
    // ---------------------------------------------------------

    @Required
    public void setSynchronizationEntryDao(SynchronizationEntryDao synchronizationEntryDao) {
        // Every setter below is marked @Required, so Spring refuses to build the bean if any of
        // these services is left unwired.
        this.synchronizationEntryDao = synchronizationEntryDao;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setRepositoryFileService(RepositoryFileService repositoryFileService) {
        this.repositoryFileService = repositoryFileService;
    }

    @Required
    public void setRepositoryVisitorService(RepositoryVisitorService repositoryVisitorService) {
        this.repositoryVisitorService = repositoryVisitorService;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Required
    public void setWorkspaceLockingService(WorkspaceLockingService workspaceLockingService) {
        this.workspaceLockingService = workspaceLockingService;
    }

    @Required
    public void setWorkspaceService(WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }

    @Required
    public void setWorkspaceFileService(WorkspaceFileService workspaceFileService) {
        this.workspaceFileService = workspaceFileService;
    }
}

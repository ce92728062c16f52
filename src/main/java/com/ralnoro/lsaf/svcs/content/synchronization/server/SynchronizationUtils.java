/*
 * Provides static helpers that compare a path's workspace and repository copies and align their
 * timestamps. populateSynchronizationEntry looks the path up on both sides and turns each found
 * node into a file-info snapshot. It then derives a file status, meaning which sides exist, and a
 * synchronization status from versions, sizes and last-modified times compared at whole-second
 * precision. The syncWorkspaceLastModifiedDate overloads copy a repository last-modified date onto
 * a workspace file, truncated to the same whole-second precision. The class is abstract and has
 * only static members.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.server;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryUtils;
import com.ralnoro.lsaf.svcs.content.synchronization.client.RepositoryFileInfo;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.WorkspaceFileInfo;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class SynchronizationUtils {

    private static final Log log = LogFactory.getLog(SynchronizationUtils.class);

    /**
     * Returns null for a null node. A container gets size 0 and no version or checkout data. For a
     * file, the full version list is fetched only when includeAvailableVersions is true, which
     * costs one extra repository call.
     */
    private static RepositoryFileInfo toRepositoryFileInfo(RepositoryService repositoryService, RepositoryNode rNode, boolean includeAvailableVersions) {
        if (rNode != null) {
            RepositoryFileInfo rfi = new RepositoryFileInfo();
            rfi.setIdentifier(rNode.getIdentifier());
            rfi.setObjectType(rNode.getObjectType());
            rfi.setPath(rNode.getPath());
            rfi.setLastModifiedDate(rNode.getAttributeAsDate("lastModified"));
            if (rNode instanceof RepositoryFile) {
                RepositoryFile rFile = (RepositoryFile) rNode;
                // The value of the "size" attribute must be a Long, or this cast throws
                // ClassCastException.
                rfi.setSize((Long) rFile.getAttribute("size").getValue());
                if (rFile.isVersioned()) {
                    rfi.setVersion(rFile.getVersionInfo().getName());
                    if (includeAvailableVersions) {
                        try {
                            // The names are copied in the order getVersionInfos returns them.
                            List<VersionInfo> vis = repositoryService.getVersionInfos(rFile.getPath());
                            List <String> avs = new ArrayList<String>(vis.size());
                            for (VersionInfo vi : vis) {
                                avs.add(vi.getName());
                            }
                            rfi.setAvailableVersions(avs);
                        } catch (RepositoryItemNotFoundException e) {
                            // On this failure, the current version is already set but
                            // availableVersions stays unset.
                            log.error("Error populating available versions", e);
                        }
                    }
                }
                if (rFile.isCheckedOut()) {
                    rfi.setCheckedOut(true);
                    rfi.setCheckedOutBy(rFile.getCheckedOutBy());
                    // No checkout date is recorded; it stays null even for checked-out files.
                    rfi.setCheckedOutDate(null);
                }
            }
            else {
                rfi.setSize(0L);
            }
            return rfi;
        }
        return null;
    }

    /**
     * Returns null for a null node. A workspace folder gets size 0, just like a repository
     * container in toRepositoryFileInfo.
     */
    private static WorkspaceFileInfo toWorkspaceFileInfo(WorkspaceNode wNode) {
        if (wNode != null) {
            WorkspaceFileInfo wfi = new WorkspaceFileInfo();
            wfi.setPath(wNode.getPath());
            wfi.setLastModifiedDate(wNode.getLastModifiedDate());
            if (wNode instanceof WorkspaceFile) {
                WorkspaceFile wf = (WorkspaceFile) wNode;
                wfi.setSize(wf.getSize());
            }
            else {
                wfi.setSize(0L);
            }
            return wfi;
        }
        return null;
    }

    /**
     * Does nothing unless both files are present, then delegates to the Date overload.
     */
    public static void syncWorkspaceLastModifiedDate(WorkspaceService workspaceService, WorkspaceFile wFile, RepositoryFile rFile) {
        if ((wFile != null) && (rFile != null)) {
            // repository last modified date
            Date d = RepositoryUtils.getLastModifiedDate(rFile);
            // sync with workspace
            syncWorkspaceLastModifiedDate(workspaceService, wFile, d);
        }
    }

    /**
     * Does nothing for a null date. With a non-null date, wFile must not be null.
     */
    public static void syncWorkspaceLastModifiedDate(WorkspaceService workspaceService, WorkspaceFile wFile, Date d) {
        if (d != null) {
            // truncate to seconds
            d = DateUtils.truncate(d, Calendar.SECOND);
            //set it on the workspace file
            wFile.setLastModifiedDate(d);
            // If the update fails with WorkspaceItemNotFoundException, the in-memory wFile keeps
            // the new date and the error is only logged.
            try { 
                if (log.isDebugEnabled()) {
                    log.debug("syncLastModifiedDate " + d.getTime() + " " + wFile.getPath());
                }
                workspaceService.update(wFile);
            } catch (WorkspaceItemNotFoundException e) {
                log.error("Could not set last modified date", e);
            }
        }
    }

    /**
     * Fills in se and returns true, or returns false without modifying se when the path is a
     * folder. A null workspace skips the workspace lookup and treats the file as absent there. A
     * repository node that is missing or denied by access control is treated as absent, so such a
     * file can report WORKSPACE_ONLY.
     */
    public static boolean populateSynchronizationEntry(WorkspaceService workspaceService, RepositoryService repositoryService, Workspace w, SynchronizationEntry se, boolean includeAvailableVersions) {
        WorkspaceNode wNode = null;
        RepositoryNode rNode = null;

        // workspace node
        if (w != null) {
            try {
                wNode = workspaceService.getByPath(w, se.getPath());
            }
            catch (WorkspaceItemNotFoundException e) {
                // not in the workspace, leave it null
            }
        }

        // repository node
        try {
            rNode = repositoryService.getByPath(se.getPath());
        }
        catch (RepositoryItemNotFoundException e) {
            // do nothing
        } catch (AccessDeniedException e) {
            // do nothing
			}

        // Skipped combinations: both sides are containers, or one side is a container and the
        // other is missing. A workspace folder facing a repository file is not skipped.
        if ( ( (wNode == null) && (rNode instanceof RepositoryContainer) ) ||
             ( (wNode instanceof WorkspaceContainer) && (rNode == null) ) ||
             ( (wNode instanceof WorkspaceContainer) && (rNode instanceof RepositoryContainer) ) ) {
            // entries for folders are ignored
            return false;
        }

        // repository file information
        se.setRepositoryFileInfo(toRepositoryFileInfo(repositoryService, rNode, includeAvailableVersions));

        // workspace file information
        se.setWorkspaceFileInfo(toWorkspaceFileInfo(wNode));

        // file status
        if ((se.getWorkspaceFileInfo() == null) && (se.getRepositoryFileInfo() == null)) {
            // Neither side was found, so both info snapshots are null.
            se.setFileStatus(SynchronizationEntry.FileStatus.NON_EXISTENT);
        }
        else if ((se.getWorkspaceFileInfo() != null) && (se.getRepositoryFileInfo() == null)) {
            se.setFileStatus(SynchronizationEntry.FileStatus.WORKSPACE_ONLY);
        }
        else if ((se.getWorkspaceFileInfo() == null) && (se.getRepositoryFileInfo() != null)) {
            se.setFileStatus(SynchronizationEntry.FileStatus.REPOSITORY_ONLY);
        }
        else {
            // both workspace and repository information present
            se.setFileStatus(SynchronizationEntry.FileStatus.WORKSPACE_AND_REPOSITORY);
        }

        // synchronization status
        if ((se.getCheckoutStatus() != SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD) && (se.getSynchronizationDate() != null)) {
            // The debug output shows both the raw and the truncated timestamps, because only the
            // truncated ones decide IN_SYNC below.
            if (log.isDebugEnabled()) {
                log.debug("Setting sync information for " + se.getPath());
                if ((se.getWorkspaceFileInfo() != null) && (se.getWorkspaceFileInfo().getLastModifiedDate() != null)) {
                    log.debug("          real workspace timestamp " + se.getWorkspaceFileInfo().getLastModifiedDate().getTime());
                    log.debug("     truncated workspace timestamp " + DateUtils.truncate(se.getWorkspaceFileInfo().getLastModifiedDate(), Calendar.SECOND).getTime());
                    log.debug("               real workspace size " + se.getWorkspaceFileInfo().getSize());
                }
                if ((se.getRepositoryFileInfo() != null) && (se.getRepositoryFileInfo().getLastModifiedDate() != null)) {
                    log.debug("         real repository timestamp " + se.getRepositoryFileInfo().getLastModifiedDate().getTime());
                    log.debug("    truncated repository timestamp " + DateUtils.truncate(se.getRepositoryFileInfo().getLastModifiedDate(), Calendar.SECOND).getTime());
                    log.debug("              real repository size " + se.getRepositoryFileInfo().getSize());
                }
            }
            // A file present only in the repository that is not checked out, or a file present
            // only in the workspace, becomes NOT_SYNCED. The synchronization info and date are
            // cleared, so later calls go straight to the NOT_SYNCED branch at the end.
            if (((se.getWorkspaceFileInfo() == null) && (se.getRepositoryFileInfo() != null) && (se.getCheckoutStatus() != SynchronizationEntry.CheckoutStatus.CHECKED_OUT)) ||
                ((se.getWorkspaceFileInfo() != null) && (se.getRepositoryFileInfo() == null))) {
                se.setSynchronizationStatus(SynchronizationEntry.SynchronizationStatus.NOT_SYNCED);
                se.setSynchronizationFileInfo(null);
                se.setSynchronizationDate(null);
            }
            else if ((se.getRepositoryFileInfo() != null) && (se.getRepositoryFileInfo().getVersion() != null) &&
                    (se.getSynchronizationFileInfo() != null) && (se.getSynchronizationFileInfo().getVersion() != null) &&
                    !se.getRepositoryFileInfo().getVersion().equals(se.getSynchronizationFileInfo().getVersion())) {
                // For example, repository version "1.3" against a last-synced version "1.2" is
                // OUT_OF_SYNC, whatever the timestamps say.
                se.setSynchronizationStatus(SynchronizationEntry.SynchronizationStatus.OUT_OF_SYNC);
            }
            else if ((se.getWorkspaceFileInfo() != null) &&
                     DateUtils.truncate(se.getWorkspaceFileInfo().getLastModifiedDate(), Calendar.SECOND).equals(DateUtils.truncate(se.getRepositoryFileInfo().getLastModifiedDate(), Calendar.SECOND)) &&
                     se.getWorkspaceFileInfo().getSize().equals(se.getRepositoryFileInfo().getSize())) {
                // Workspace info is non-null here, and the workspace-only case was handled first,
                // so repository info is present too. For example, 10:00:00.400 and 10:00:00.900
                // with both sizes 2048 count as IN_SYNC.
                se.setSynchronizationStatus(SynchronizationEntry.SynchronizationStatus.IN_SYNC);
            }
            else {
                // This covers a timestamp or size mismatch, and also a checked-out file that is
                // missing from the workspace.
                se.setSynchronizationStatus(SynchronizationEntry.SynchronizationStatus.OUT_OF_SYNC);
            }
        }
        else {
            // An entry that is marked for add, or that has never been synchronized, is NOT_SYNCED
            // whatever its file status.
            se.setSynchronizationStatus(SynchronizationEntry.SynchronizationStatus.NOT_SYNCED);
        }

        return true;
    }

}

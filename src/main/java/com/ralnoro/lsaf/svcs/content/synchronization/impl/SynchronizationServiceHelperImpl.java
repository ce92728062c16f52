/*
 * Finishes the repository side of two synchronization operations, marking a workspace file for add
 * and checking one in, and each runs in its own new transaction. Both end the same way. They store
 * a synced view entry with the inherited doStoreViewEntry and then set the entry's checkout status
 * to NOT_CHECKED_OUT through synchronizationEntryDao. In both, a version of "*" means no custom
 * version: enableVersioning receives null, and checkin uses the MINOR version type. doCheckout
 * only delegates to the inherited doCheckoutInternal inside the caller's transaction.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.impl;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent;
import com.ralnoro.lsaf.svcs.content.synchronization.client.InvalidPathException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class SynchronizationServiceHelperImpl extends AbstractSynchronizationService implements SynchronizationServiceHelper {

    private EventSender eventSender;
    
    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }
    
    /**
     * REQUIRES_NEW suspends any caller transaction and commits or rolls back this work on its own.
     * VersionException is a checked exception, and Spring does not roll back on checked exceptions
     * by default, so it is listed explicitly.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = VersionException.class)
    public void doMarkForAdd(WorkspaceFile wFile, String version, String comment, SynchronizationStatus status) throws RepositoryItemNotFoundException, WorkspaceItemExistsException, InvalidPathException, IOException,
            VersionException, NotCheckedoutException, RepositoryItemExistsException, WorkspaceItemNotFoundException {
        //sync repo
        syncRepository(wFile.getWorkspace(), wFile.getPath(), comment, status);
        
        // The repository lookup and versioning run with the super-user ACL privilege. run()
        // applies that context, and the finally block resets it on both normal and exceptional
        // exit.
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        try {
            rac.run();

            RepositoryNode rNode = repositoryService.getByPath(wFile.getPath());
            // If the path resolves to anything other than a RepositoryFile, no versioning or event
            // happens, but the checkout status below is still updated.
            if (rNode instanceof RepositoryFile) {
                RepositoryFile rFile = (RepositoryFile) rNode;

                //version the sync'd file
                if (version != null) {
                    // For example, "*" calls enableVersioning(path, null, comment) and "2.0"
                    // passes "2.0" through. A null version skips versioning and the view entry
                    // entirely.
                    if (version.equals("*")) {
                        rNode = repositoryService.enableVersioning(rFile.getPath(), null, comment);
                    }
                    else {
                        rNode = repositoryService.enableVersioning(rFile.getPath(), version, comment);
                    }
                    
                    //Put in a sync'd copy of the file
                    doStoreViewEntry(wFile.getWorkspace(), wFile.getPath(), wFile, (RepositoryFile) rNode);
                }

                // rNode may have been replaced by the result of enableVersioning, so the event
                // carries the versioned node. With a null version it is the node looked up above.
                rFile = (RepositoryFile) rNode;

                // add an event for the final checkin
                eventSender.send(new RepositoryFileEvent.RepositoryFileCheckinEvent(rFile, null, null));
            }
        }
        finally {
            rac.reset();
        }

        //update sync entry to not_checked out
        synchronizationEntryDao.updateCheckoutStatusByPath(wFile.getWorkspace().getIdentifier(),
                SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT, wFile.getPath());
    }
    
    /**
     * Same transaction rules as doMarkForAdd. The checked-in file returned by the repository, not
     * the rFile argument, is what gets stored as the view entry.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = VersionException.class)
    public void doCheckin(WorkspaceFile wFile, RepositoryFile rFile, String version, String comment) throws RepositoryItemNotFoundException, VersionException, CheckinException {
        RepositoryCheckinSpecification rcs = new RepositoryCheckinSpecification();
        rcs.setComment(comment);
    	// A null version or "*" gives a MINOR version with no custom name. "1.5" gives a CUSTOM
    	// version named "1.5".
    	if (version != null && !version.equals("*")) {
            rcs.setCustomVersion(version);
            rcs.setVersionType(VersionType.CUSTOM);
        } else {
            rcs.setCustomVersion(null);
            rcs.setVersionType(VersionType.MINOR);
        }
        // call the Repository checkin
        RepositoryFile rf = repositoryService.checkin(rFile.getPath(), rcs);
        
        //Put in a sync'd copy of the file
        doStoreViewEntry(wFile.getWorkspace(), wFile.getPath(), wFile, rf);
        //update sync entry to not_checked out
        synchronizationEntryDao.updateCheckoutStatusByPath(wFile.getWorkspace().getIdentifier(), SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT, wFile.getPath());
    }

    /**
     * Uses default propagation, so it joins the caller's transaction if one exists. The result is
     * whatever doCheckoutInternal returns.
     */
    @Override
    @Transactional
    public boolean doCheckout(Workspace w, RepositoryFile rFile) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException, CheckoutException {
        return doCheckoutInternal(w, rFile);
    }
 
}

package com.ralnoro.lsaf.content.repository.impl;

import com.ralnoro.lsaf.content.repository.BatchRepositoryService;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.VersionType;
import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.core.action.impl.InternalActionStatusService;
import com.ralnoro.lsaf.core.utils.impl.CollectionUtils;
import com.ralnoro.lsaf.svcs.content.synchronization.client.BatchSynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * A BatchRepositoryService implementation that wraps the synchronization services.
 * 
 */
public class BatchRepositoryServiceImpl implements BatchRepositoryService
{
    // Services
    private SynchronizationService synchronizationService;
    private BatchSynchronizationService batchSynchronizationService;
    private InternalActionStatusService internalActionStatusService;
	
    /**
     * Looked up again on every call; nothing is cached between batches.
     */
    private String doGetWorkspaceId() {
    	String workspaceId = synchronizationService.getCurrentUserWorkspace().getId();
    	return workspaceId;
    }

    /**
     * Starts a new major version and resets the minor part, e.g. "3.7" becomes "4.0", and null or
     * "" becomes "1.0". A major of 99999 is returned unchanged. A non-empty value must contain a
     * dot and a numeric major part. Otherwise substring or Integer.valueOf throws.
     */
    private static String doIncrementMajorVersion(String currentVersion) {
    	String newVersion = null;
		if (currentVersion == null || currentVersion.isEmpty()) {
			newVersion = "1.0";
		} else {
			int dot = currentVersion.indexOf('.');
			int major = Integer.valueOf(currentVersion.substring(0, dot));
			//If already at 99999, just return currentVersion
			if (major == 99999) {
				newVersion = currentVersion;
			} else {
				String majorStr = String.valueOf(major+1);
				String minorStr = "0";
				newVersion = majorStr + "." + minorStr;
			}
		}
    	return newVersion;
    }
    
    //
    // Property injection
    //
    @Required
    public void setBatchSynchronizationService(BatchSynchronizationService service) {
        this.batchSynchronizationService = service;
    }

    @Required
    public void setSynchronizationService(SynchronizationService service) {
        this.synchronizationService = service;
    }

    @Required
    public void setInternalActionStatusService( final InternalActionStatusService service )
    {
        this.internalActionStatusService = service;
    }

	/**
	 * Perform a batch of item checkouts from the repository into the user's workspace.
	 *
	 * @param paths The list of paths to items that are to be checked out of repository.
	 *              These may be folders or files.
	 * @return the completed ActionStatus of the batch checkout.
	 */
    @Override
	public com.ralnoro.lsaf.core.action.ActionStatus checkout( List<String> paths ) {
    	com.ralnoro.lsaf.core.action.ActionStatus as = null;
    	
    	//Validate parameters.
        Assert.notEmpty( paths, "Repository paths are required." );

    	String workspaceId = doGetWorkspaceId();
    	//Synchronize this batch of checkouts from the repository into the user's workspace.
    	as = internalActionStatusService.getCompletedActionStatusById( batchSynchronizationService.batchCheckout(workspaceId, CollectionUtils.asSet( paths )).getId() );
    	
    	return as;
    }

	/**
	 * Perform a checkin into the repository for a batch of items from the user's workspace.
	 *
	 * @param paths The list of paths to items that are to be checked into repository.
	 *              These may be folders or files in the workspace.
	 *              Paths without a matching checkin entry are added with the requested version.
	 * @param spec the specification with version type, custom version and optional comment,
	 *              which are same for all items, or null for a minor version and a null comment.
	 * @return the completed ActionStatus of the batch checkin.
	 */
    @Override
	public com.ralnoro.lsaf.core.action.ActionStatus checkin( List<String> paths, RepositoryCheckinSpecification spec ) {
    	com.ralnoro.lsaf.core.action.ActionStatus as = null;
    	
    	//Validate parameters.
        Assert.notEmpty( paths, "Repository paths are required." );

    	String workspaceId = doGetWorkspaceId();
    	Set<VersionSpecification> versionSpecs = new HashSet<VersionSpecification>();
    	// With no spec, or no version type, the check-in is MINOR with a null version and a null
    	// comment. The custom version is read only for CUSTOM; MAJOR and MINOR leave it null.
    	VersionType versionType = VersionType.MINOR;
    	String comment = null;
    	String version = null;
    	if (spec != null) {
    		if (spec.getVersionType() != null)  {
    			versionType = spec.getVersionType();
    			if (versionType.equals(VersionType.CUSTOM)) {
    				version = spec.getCustomVersion();
    			}
    		}
    		if (spec.getComment() != null) {
    			comment = spec.getComment();
    		}
    	}
    	
    	// Entries for all requested paths are fetched in one call, then matched to each path
    	// below.
    	Set<CheckinEntry> checkinEntries = synchronizationService.getCheckinEntries(workspaceId, CollectionUtils.asSet(paths) );
    	//Build the list of path-version pairs
    	for (String path : paths) {
    		boolean pathFound = false;
    		for (CheckinEntry ce : checkinEntries) {
    			// An entry belongs to a path when its path equals it or starts with it, so a
    			// folder path picks up every entry beneath it.
    			if (path.equals(ce.getPath()) || ce.getPath().startsWith(path)) {
    				pathFound = true;
    				// MAJOR bumps each entry's own current version, e.g. "2.3" to "3.0". Other
    				// types share one version: the custom value for CUSTOM, null otherwise.
    				versionSpecs.add(new VersionSpecification(ce.getPath(), (versionType.equals(VersionType.MAJOR)) ? doIncrementMajorVersion(ce.getVersion()) : version));
    			}
    		}
    		// With no matching entry the path itself is added. For MAJOR, version is always null
    		// here, so the path gets "1.0".
    		if (!pathFound) {
				versionSpecs.add(new VersionSpecification(path, (versionType.equals(VersionType.MAJOR)) ? doIncrementMajorVersion(version) : version));
    		}
    	}
    	
    	//Synchronize this batch of check-ins from the user's workspace into the repository.
    	as = internalActionStatusService.getCompletedActionStatusById( batchSynchronizationService.batchCheckin(workspaceId, versionSpecs, comment ).getId() );    	

        return as;
    }

	/**
	 * Not supported by this implementation; always throws UnsupportedOperationException.
	 */
    @Override
	public com.ralnoro.lsaf.core.action.ActionStatus uploadAndExpand( String parentPath, String localZipFilePath,
			boolean enableVersioningOnAllNewFiles, RepositoryCheckinSpecification checkinSpec, boolean createParentFolders ) {
    	//Should never be called since functionality is provided within the FileStreaming helper
        throw new UnsupportedOperationException("Functionality is provided by file streaming helper.");
    }

	/**
	 * Not supported by this implementation; always throws UnsupportedOperationException.
	 */
    @Override
	public void downloadAsZip( Set<String> paths, String localFilePath, boolean overwrite ) {
    	//Should never be called since functionality is provided within the FileStreaming helper
        throw new UnsupportedOperationException("Functionality is provided by file streaming helper.");
    }

}

/*
 * Implements the public resource-utilization service on top of the client-side utilization
 * service. List results are converted through ResourceUtilizationHelper, and size totals are
 * passed through unchanged. Unexpected failures go through CoreHelper.handleThrowable, and server
 * path-not-found exceptions are rebuilt as the API ResourceUtilizationPathNotFoundException.
 * Transient workspace usage is also summarized per owner by counting entries and summing sizes.
 * The admin shared-workspace listing first checks the path against the internal repository and
 * shared-workspace services, which serve only that check, and all three services are injected
 * through @Required setters.
 */
package com.ralnoro.lsaf.content.utilization.impl;

import com.ralnoro.lsaf.content.utilization.ResourceUtilizationContainerInfo;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationPathNotFoundException;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationService;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationSummaryTransientWorkspaceInfo;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationTransientWorkspaceInfo;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationWorkspaceInfo;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspace;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalSharedWorkspaceService;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

/**
 * Resource Utilization Service implementation
 */
public class ResourceUtilizationServiceImpl implements ResourceUtilizationService
{

    /**
     * Source of all utilization data; its type has the same simple name as the interface
     * implemented here, so it is fully qualified.
     */
    private com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationService resourceUtilizationService;
    /**
     * Used only by doCheckPathIsValid, to find a shared workspace for a path.
     */
    private InternalSharedWorkspaceService internalSharedWorkspaceService;
    /**
     * Used only by doCheckPathIsValid, to list the repository child containers of a path.
     */
    private InternalRepositoryService internalRepositoryService;


    @Required
    public void setResourceUtilizationService( final com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationService resourceUtilizationService )
    {
        this.resourceUtilizationService = resourceUtilizationService;
    }


    /**
     * @param internalSharedWorkspaceService
     *            the internalSharedWorkspaceService to set
     */
    @Required
    public void setInternalSharedWorkspaceService( final InternalSharedWorkspaceService internalSharedWorkspaceService )
    {
        this.internalSharedWorkspaceService = internalSharedWorkspaceService;
    }


    /**
     * @param internalRepositoryService the internalRepositoryService to set
     */
    @Required
    public void setInternalRepositoryService( final InternalRepositoryService internalRepositoryService )
    {
        this.internalRepositoryService = internalRepositoryService;
    }


    @Override
    public List<ResourceUtilizationSummaryTransientWorkspaceInfo> getAllTransientWorkspaceUtilization()
    {
        try
        {

            // The server list is grouped by owner below, with each owner getting one summary
            // entry.
            final List<ResourceUtilizationWorkspaceInfo> serverAllTransient =
                resourceUtilizationService.getAllTransientWorkspaceUtilization();

            final Map<String, UserTransient> userTransientMap = new HashMap<String, ResourceUtilizationServiceImpl.UserTransient>();

            int initialCount = 1;
            for ( final ResourceUtilizationWorkspaceInfo wir : serverAllTransient )
            {
                // Groups entries by the exact owner string. HashMap accepts a null key, so entries
                // with a null owner would form a group of their own.
                UserTransient ut = userTransientMap.get( wir.getOwner() );

                if ( ut != null )
                {
                    // Example: entries (u1, 10), (u1, 5), (u2, 7) give u1 a count of 2 and a size
                    // of 15, and u2 a count of 1 and a size of 7.
                    ut.setCount( ut.getCount() + 1 );
                    ut.setSize( ut.getSize() + wir.getSize() );
                }
                else
                {
                    // The first entry seen for an owner starts a group with count 1 and that
                    // entry's size.
                    userTransientMap.put( wir.getOwner(), new UserTransient( 1, wir.getSize() ) );
                }
            }

            List<ResourceUtilizationSummaryTransientWorkspaceInfo> ret = new ArrayList<ResourceUtilizationSummaryTransientWorkspaceInfo>();

            // HashMap iteration order is unspecified, so summaries come back in no particular
            // order; an empty server list gives an empty result.
            for ( Map.Entry<String, UserTransient> ent : userTransientMap.entrySet() )
            {
                ret.add( new ResourceUtilizationSummaryTransientWorkspaceInfo(
                    ent.getKey(),
                    ent.getValue().getSize(),
                    ent.getValue().getCount() ) );
            }

            return ret;

        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public List<com.ralnoro.lsaf.content.utilization.ResourceUtilizationWorkspaceInfo> getAllUserWorkspaceUtilization()
    {
        try
        {
            return ResourceUtilizationHelper.toApiResourceUtilizationWorkspaceInfos( resourceUtilizationService.getAllUserWorkspaceUtilization() );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public long getTotalRepositorySize()
    {
        try
        {
            // The server value is returned as it is; the size getters below follow the same
            // pattern, and only failures are translated.
            return resourceUtilizationService.getTotalRepositorySize();
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }

    }


    @Override
    public long getTotalUserWorkspaceSize()
    {
        try
        {
            return resourceUtilizationService.getTotalUserWorkspaceSize();
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }

    }


    @Override
    public long getTotalSharedWorkspaceSize()
    {
        try
        {
            return resourceUtilizationService.getTotalSharedWorkspaceSize();
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public long getCurrentUserSharedWorkspaceSize()
    {
        try
        {
            return resourceUtilizationService.getCurrentUserSharedWorkspaceSize();
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public long getCurrentUserWorkspaceSize()
    {
        try
        {
            return resourceUtilizationService.getCurrentUserWorkspaceSize();
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public long getCurrentUserRepositorySize()
    {
        try
        {
            return resourceUtilizationService.getCurrentUserRepositorySize();
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public long getCurrentUserTransientWorkspaceSize()
    {
        try
        {
            return resourceUtilizationService.getCurrentUserTransientWorkspaceSize();
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public long getTotalTransientWorkspaceSize()
    {
        try
        {
            return resourceUtilizationService.getTotalTransientWorkspaceSize();
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public List<ResourceUtilizationContainerInfo> getRepositoryContainerChildrenAndSizes( final String path )
        throws ResourceUtilizationPathNotFoundException
    {
        // A blank path is rejected with an exception before the server is asked.
        Assert.hasText( path, "Path is required." );
        try
        {
            return ResourceUtilizationHelper.toApiResourceUtilizationContainerInfos( resourceUtilizationService.getRepositoryContainerChildrenAndSizes( path ) );
        }
        catch ( final com.ralnoro.lsaf.svcs.content.utilization.client.exception.ResourceUtilizationPathNotFoundException e )
        {
            // The API exception takes its path from the server exception, not from the argument,
            // so it reports the path the server could not find.
            throw new ResourceUtilizationPathNotFoundException( e.getPath(), e.getLocalizedMessage() );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public List<ResourceUtilizationContainerInfo> getWorkspaceContainerChildrenAndSizes( final String path )
        throws ResourceUtilizationPathNotFoundException
    {
        Assert.hasText( path, "Path is required." );
        try
        {
            return ResourceUtilizationHelper.toApiResourceUtilizationContainerInfos( resourceUtilizationService.getWorkspaceContainerChildrenAndSizes( path ) );
        }
        catch ( final com.ralnoro.lsaf.svcs.content.utilization.client.exception.ResourceUtilizationPathNotFoundException e )
        {
            throw new ResourceUtilizationPathNotFoundException( e.getPath(), e.getLocalizedMessage() );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public List<ResourceUtilizationContainerInfo> getAdminSharedWorkspaceContainerChildrenAndSizes( final String path )
        throws ResourceUtilizationPathNotFoundException
    {
        Assert.hasText( path, "Path is required." );

        try
        {
            // The path is checked locally first. If it matches neither repository child folders
            // nor a shared workspace, the API not-found exception is thrown without any server
            // call.
            this.doCheckPathIsValid( path );
            return ResourceUtilizationHelper.toApiResourceUtilizationContainerInfos( resourceUtilizationService.getAdminSharedWorkspaceContainerChildrenAndSizes( path ) );
        }
        catch ( final com.ralnoro.lsaf.svcs.content.utilization.client.exception.ResourceUtilizationPathNotFoundException e )
        {
            throw new ResourceUtilizationPathNotFoundException( e.getPath(), e.getLocalizedMessage() );
        }
        catch ( final ResourceUtilizationPathNotFoundException e )
        {
            // Rethrown unchanged so the check's own exception is not turned into something else by
            // the Throwable handler; this catch has to stay ahead of that one.
            throw e;
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public List<ResourceUtilizationContainerInfo> getUserSharedWorkspaceContainerChildrenAndSizes( final String path )
        throws ResourceUtilizationPathNotFoundException
    {
        Assert.hasText( path, "Path is required." );
        try
        {
            return ResourceUtilizationHelper.toApiResourceUtilizationContainerInfos( resourceUtilizationService.getUserSharedWorkspaceContainerChildrenAndSizes( path ) );
        }
        catch ( final com.ralnoro.lsaf.svcs.content.utilization.client.exception.ResourceUtilizationPathNotFoundException e )
        {
            throw new ResourceUtilizationPathNotFoundException( e.getPath(), e.getLocalizedMessage() );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public List<ResourceUtilizationTransientWorkspaceInfo> getCurrentUserTransientWorkspaceUtilization()
    {
        try
        {
            // Unlike getAllTransientWorkspaceUtilization, these entries are not summarized: each
            // server entry becomes one API entry carrying its session details.
            return ResourceUtilizationHelper.toApiResourceUtilizationTransientWorkspaceInfos( resourceUtilizationService.getCurrentUserTransientWorkspaceUtilization() );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    /**
     * 
     * @param path
     *            a path that must be either within a shared workspace or a path to a folder within
     *            the repository that has child folders.
     * @throws ResourceUtilizationPathNotFoundException
     *             if there are no repository child folders and no shared workspace at the path
     */
    private void doCheckPathIsValid( final String path )
        throws ResourceUtilizationPathNotFoundException
    {

        // Stays null when the repository reports the path as not found, and the final check treats
        // null the same as an empty list.
        List<RepositoryContainer> rcs = null;

        try
        {
            rcs = internalRepositoryService.internalGetContainerChildren( path );
        }
        catch ( final RepositoryItemNotFoundException e )
        {
            // not in the repository; the shared workspace lookup below decides
        }

        // The shared workspace lookup always runs, even when repository children were found. Only
        // whether it returns null matters.
        final SharedWorkspace sw = internalSharedWorkspaceService.internalGetSharedWorkspaceByPathOrChildPath( path );

        // For example, a repository folder that has no child containers gives an empty list, so it
        // is reported as not found unless a shared workspace is found for the path.
        if ( ( rcs == null || rcs.isEmpty() ) && sw == null )
        {
            throw new ResourceUtilizationPathNotFoundException( path, "Path does not exist " + path );
        }

    }

    /**
     * Mutable per-owner accumulator used while summarizing transient workspaces. As a non-static
     * inner class, each instance also holds a reference to the enclosing service.
     */
    private class UserTransient
    {

        /**
         * Held as a boxed Integer, so every increment in the summary loop unboxes and reboxes it.
         */
        private Integer count;
        /**
         * Running sum of the sizes of this owner's entries.
         */
        private long size;


        protected UserTransient( final Integer count, final long size )
        {
            super();
            this.count = count;
            this.size = size;
        }


        public long getSize()
        {
            return size;
        }


        public void setSize( final long size )
        {
            this.size = size;
        }


        public Integer getCount()
        {
            return count;
        }


        public void setCount( final Integer count )
        {
            this.count = count;
        }
    }
}

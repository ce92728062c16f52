/*
 * Maps the resource-utilization client types returned by the server to the public API types, one
 * element at a time. Each public list method builds a new ArrayList of the same length and order
 * as its input, converting every entry with a private single-item mapper that turns a null entry
 * into a null element. Container entries have their path sanitized, and transient workspace
 * entries also map their session state through SessionHelper. The class holds no state.
 */
package com.ralnoro.lsaf.content.utilization.impl;

import com.ralnoro.lsaf.content.utilization.ResourceUtilizationContainerInfo;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationTransientWorkspaceInfo;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationWorkspaceInfo;
import com.ralnoro.lsaf.execution.session.impl.SessionHelper;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for dealing with resource utilization
 */
public final class ResourceUtilizationHelper
{

    /**
     * Null in, null out, so null entries in a list come back as nulls at the same positions.
     */
    private static ResourceUtilizationWorkspaceInfo toApiResourceUtilizationWorkspaceInfo(
        final com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationWorkspaceInfo serverItem )
    {
        if ( serverItem == null )
        {
            return null;
        }

        return new ResourceUtilizationWorkspaceInfo( serverItem.getOwner(), serverItem.getSize() );
    }


    public static List<ResourceUtilizationWorkspaceInfo> toApiResourceUtilizationWorkspaceInfos(
        final List<com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationWorkspaceInfo> serverItems )
    {
        List<ResourceUtilizationWorkspaceInfo> apiItems = new ArrayList<ResourceUtilizationWorkspaceInfo>();

        // serverItems itself must not be null; the for-each throws NullPointerException on a null
        // list, while an empty list gives an empty result.
        for ( final com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationWorkspaceInfo serverItem : serverItems )
        {
            apiItems.add( toApiResourceUtilizationWorkspaceInfo( serverItem ) );
        }

        return apiItems;
    }


    private static ResourceUtilizationContainerInfo toApiResourceUtilizationContainerInfo(
        final com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationContainerInfo serverItem )
    {
        if ( serverItem == null )
        {
            return null;
        }

        // When StringUtils.hasText rejects the server path, the API item gets a null path. Any
        // other path goes through PathUtils.sanitizePath before it is stored.
        String path = StringUtils.hasText( serverItem.getPath() ) ? PathUtils.sanitizePath( serverItem.getPath() ) : null;
        return new ResourceUtilizationContainerInfo( serverItem.getTypeId(), serverItem.getName(), path, serverItem.getSize() );
    }


    public static List<ResourceUtilizationContainerInfo> toApiResourceUtilizationContainerInfos(
        final List<com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationContainerInfo> serverItems )
    {
        List<ResourceUtilizationContainerInfo> apiItems = new ArrayList<ResourceUtilizationContainerInfo>();

        for ( final com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationContainerInfo serverItem : serverItems )
        {
            apiItems.add( toApiResourceUtilizationContainerInfo( serverItem ) );
        }

        return apiItems;
    }


    public static List<ResourceUtilizationTransientWorkspaceInfo> toApiResourceUtilizationTransientWorkspaceInfos(
        final List<com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationTransientWorkspaceInfo> serverItems )
    {
        List<ResourceUtilizationTransientWorkspaceInfo> apiItems = new ArrayList<ResourceUtilizationTransientWorkspaceInfo>();

        for ( final com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationTransientWorkspaceInfo serverItem : serverItems )
        {
            // Java picks the overload by the argument's static type, so this calls the transient
            // mapper below, not the plain workspace mapper of the same name.
            apiItems.add( toApiResourceUtilizationWorkspaceInfo( serverItem ) );
        }

        return apiItems;
    }


    private static ResourceUtilizationTransientWorkspaceInfo toApiResourceUtilizationWorkspaceInfo(
        final com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationTransientWorkspaceInfo serverItem )
    {
        if ( serverItem == null )
        {
            return null;
        }

        // Owner and size as for an ordinary workspace, plus the session state converted by
        // SessionHelper, with the session client id and submission name copied unchanged.
        return new ResourceUtilizationTransientWorkspaceInfo( serverItem.getOwner(), serverItem.getSize(),
            SessionHelper.toApiSessionState( serverItem.getSessionState() ),
            serverItem.getSessionClientId(),
            serverItem.getSessionSubmissionName() );
    }
}

package com.ralnoro.lsaf.svcs.content.workspace.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspace;

/**
 * Provide shared workspace related methods needed internally. Implements privileged service method calls.
 */
public interface InternalSharedWorkspaceService {

    /**
     * Retrieves the shared workspace located at the path, or the one that contains the path, without checking
     * privileges.
     * 
     * @param path the path of a shared workspace or of an item inside one
     * @return the shared workspace, null if the path is not in a shared workspace
     */
    SharedWorkspace internalGetSharedWorkspaceByPathOrChildPath(String path);
}

package com.ralnoro.lsaf.svcs.content.workspace.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;

/**
 * Provide workspace related methods needed internally. Implements privileged service method calls.
 */
public interface InternalWorkspaceService {

    /**
     * Retrieves an unprotected workspace instance for a given identifier.
     * 
     * @param workspaceIdentifier the workspace primary key (uuid in string form)
     * @return a workspace object, null if not found
     */
    Workspace internalGetWorkspaceByIdentifier(String workspaceIdentifier);

    /**
     * Creates a non-removable system folder at the specified (relative) path (or does nothing in case the folder
     * already exists). Includes missing intermediate containers. Also suited for nested containers.
     * 
     * @param workspace Workspace for which container is being created
     * @param path the path, relative to workspace root
     * @return the most nested node which has been created
     * @throws WorkspaceItemNotFoundException 
     * @throws WorkspaceItemExistsException if the relative path does not start with the path separator, the path points
     *         to the workspace's root folder, or any part of the path already exists and does not point to a container
     */
    WorkspaceContainer internalCreateSystemContainerByPath(Workspace workspace, String path) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;
    
    /**
     * Create a symbolic link. 
     * 
     * @param workspace the workspace in which the link will be created
     * @param path the path of the link
     * @param target the target of the link
     * @throws IOException 
     * @throws WorkspaceItemExistsException if the link  path exists
     */
    void internalCreateSymbolicLink(Workspace workspace,String path, String target) throws WorkspaceItemExistsException, IOException;


    /**
     * Delete the file system element pointed by path. 
     * @param workspace
     * @param path
     * @throws IOException
     */
    void internalDeleteSymbolicLink(Workspace workspace, String path) throws IOException;
}

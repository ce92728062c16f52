package com.ralnoro.lsaf.svcs.content.workspace.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

/**
 * Manages workspaces.
 * 
 * <p>
 * This service defines methods to create, list, update and delete workspaces.
 */
public interface WorkspaceLifecycleService {

    /**
     * Create a normal workspace having the specified name and type.
     * 
     * @param name the workspace name
     * @param path the workspace path
     * @param type the workspace type
     * @param typeIdentifier the workspace type identifier
     * @return a workspace instance describing the workspace just created
     * @throws WorkspaceExistsException 
     */
    Workspace createWorkspace(String name, String path, String type, String typeIdentifier) throws WorkspaceExistsException;
    
    /**
     * Create a transient workspace on disk.
     * 
     * @param name the workspace name
     * @param path the location root directory
     * @param type the workspace type
     * @return a workspace instance describing the workspace just created
     * @throws WorkspaceExistsException 
     */
    Workspace createTransientWorkspace(String name, String path, String type) throws WorkspaceExistsException;
    
    /**
     * Update a workspace's description and/or type.
     * 
     * @param workspace the workspace to be updated
     * @return a workspace instance describing the updated workspace
     */
    Workspace updateWorkspace(Workspace workspace);

    /**
     * Delete a workspace.
     * 
     * @param workspace the workspace to be deleted
     */
    void deleteWorkspace(Workspace workspace);

    /**
     * Check whether or not a workspace with the specified path exists.
     * 
     * @param path the workspace path
     * @return <code>true</code> if such a workspace exists, <code>false</code> otherwise
     */
    boolean workspaceExistsByPath(String path);

    /**
     * Get the workspace at the specified path.
     * 
     * @param path the workspace path
     * @return the workspace, or null if not found at that path
     */
    Workspace getWorkspaceByPath(String path);

    
    /**
     * Returns the workspace root path (includes the filesystem file.separator at the end)
     * @return the workspace root path
     */
    String getWorkspaceRootPath();
    
    /**
     * Returns the 'mapped' workspace root path, which is already combined with the file.separator
     * @return the mapped workspace root path
     */
    String getWorkspaceMappedRootPath();
    
    /**
     * Returns the absolute path of the workspace, which is essentially the mapping from the logical workspace path to the physical one
     * @param workspace the workspace
     * @return the absolute path of the workspace
     */
    String getWorkspaceAbsolutePath(Workspace workspace);

    /**
     * Checks if the resource (file or directory) pointed by absolutePath exists
     * 
     * @param workspace the workspace containing the resource
     * @param absolutePath  absolute path of the resource
     * @return true if the resource exists, false otherwise
     */
    boolean existsByAbsolutePath(Workspace workspace, String absolutePath);
    
    
    /**
     * Get the node at the specified path. 
     * 
     * @param workspace the workspace containing the node
     * @param absolutePath the path of the resource to get
     * @return the workspace node pointed by path
     * @throws WorkspaceItemNotFoundException
     */
    WorkspaceNode getByAbsolutePath(Workspace workspace, String absolutePath) throws WorkspaceItemNotFoundException;
}

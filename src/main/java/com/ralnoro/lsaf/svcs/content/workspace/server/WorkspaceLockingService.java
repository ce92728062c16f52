package com.ralnoro.lsaf.svcs.content.workspace.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;

/**
 * This service is internally used to lock and unlock workspaces.
 * 
 * <p>Only an internal action should lock a workspace. As an external entity, 
 * the current user's state is not to be persisted in a workspace lock.</p>
 * 
 */
public interface WorkspaceLockingService {

    /**
     * Lock the workspace with a specified action.
     * If the action is already active, an exception shall be thrown.
     * 
     * @param workspace the workspace
     * @param action the action to perform on the workspace
     * 
     * @return an object that litterally represents the workspace lock
     */
    WorkspaceLock lock (Workspace workspace, String action);
    
    /**
     * Refresh a workspace lock.
     * If the workspace is unlocked or already locked with another action, an exception shall be thrown 
     * 
     * @param workspaceLock the workspace lock to be refreshed 
     */
    
    void refresh (WorkspaceLock workspaceLock);
    
    /**
     * Unlock the workspace at the end of the action
     * If the workspace is unlocked, an exception shall be thrown
     * 
     * @param workspaceLock the worksapce lock to be unlocked
     */
    void unlock (WorkspaceLock workspaceLock);
}

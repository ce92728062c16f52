package com.ralnoro.lsaf.svcs.content.workspace.server;

/**
 * Represents a workspace lock. 
 */
public interface WorkspaceLock {

    /**
     * Gets the identifier.
     *
     * @return the identifier
     */
    String getIdentifier();

    /**
     * Gets the action.
     *
     * @return the action
     */
    String getAction();
}

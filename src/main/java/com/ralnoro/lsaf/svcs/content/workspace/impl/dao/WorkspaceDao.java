/*
 * Declares how InternalWorkspace records are stored and found: create, update, delete by
 * identifier, existence checks by path or by owner and name, and lookups by identifier or path.
 */
package com.ralnoro.lsaf.svcs.content.workspace.impl.dao;

import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspace;

/**
 * Workspace Storage
 */
public interface WorkspaceDao {
	
	public InternalWorkspace create(InternalWorkspace workspace);

    public InternalWorkspace update(InternalWorkspace workspace);
	
	public void delete(String workspaceIdentifier);
	
	public boolean exists(String path);
    
	public boolean exists(String owner, String name);
	
	public InternalWorkspace findByIdentifier(String workspaceIdentifier);

	public InternalWorkspace findByPath(String path);
}

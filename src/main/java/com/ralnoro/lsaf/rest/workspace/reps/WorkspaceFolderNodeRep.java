/*
 * Mutable bean for one workspace folder: the workspace it belongs to, its name, path and container
 * flag, and the WorkspaceNodeRep children beneath it. Every field starts null or false and changes
 * only through setters, and the child list is held as the same reference passed to setNodes.
 */
package com.ralnoro.lsaf.rest.workspace.reps;

import java.util.List;

public class WorkspaceFolderNodeRep {

	private String _workspaceId;
	private String _name;
	private String _path;
	private boolean _container;
	private List<WorkspaceNodeRep> _nodes;

	public WorkspaceFolderNodeRep() {
	}

	public String getWorkspaceId() {
		return _workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		_workspaceId = workspaceId;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
	}

	public boolean isContainer() {
		return _container;
	}

	public void setContainer(boolean container) {
		_container = container;
	}

	public List<WorkspaceNodeRep> getNodes() {
		return _nodes;
	}

	public void setNodes(List<WorkspaceNodeRep> nodes) {
		_nodes = nodes;
	}
}

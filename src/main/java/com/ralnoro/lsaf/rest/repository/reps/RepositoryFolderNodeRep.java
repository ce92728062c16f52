/*
 * Mutable bean for one repository folder as returned to the client: its name, path, container
 * flag, object type and state, plus the child nodes beneath it. Every field starts null or false
 * and changes only through setters, and the child list is held as the same reference passed to
 * setNodes.
 */
package com.ralnoro.lsaf.rest.repository.reps;

import java.util.List;

public class RepositoryFolderNodeRep {

	private String _name;
	private String _path;
	private boolean _container;
	private String _objectType;
	private String _state;
	private List<RepositoryNodeRep> _nodes;

	public RepositoryFolderNodeRep() {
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

	public String getObjectType() {
		return _objectType;
	}

	public void setObjectType(String objectType) {
		_objectType = objectType;
	}

	public String getState() {
		return _state;
	}

	public void setState(String state) {
		_state = state;
	}

	public List<RepositoryNodeRep> getNodes() {
		return _nodes;
	}

	public void setNodes(List<RepositoryNodeRep> nodes) {
		_nodes = nodes;
	}
}

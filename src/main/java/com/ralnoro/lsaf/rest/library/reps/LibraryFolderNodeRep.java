/*
 * Mutable bean for one folder of the library tree as the REST layer returns it: its name, path,
 * container flag, the session it belongs to and the child nodes beneath it. Every field starts
 * null or false and changes only through its setter, and the child list is kept as the reference
 * passed to setNodes.
 */
package com.ralnoro.lsaf.rest.library.reps;

import java.util.List;

public class LibraryFolderNodeRep {

	private String _name;
	private boolean _container;
	private String _path;
	private String _sessionId;
	private List<LibraryNodeRep> _nodes;

	public LibraryFolderNodeRep() {
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public boolean isContainer() {
		return _container;
	}

	public void setContainer(boolean container) {
		_container = container;
	}

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
	}

	public String getSessionId() {
		return _sessionId;
	}

	public void setSessionId(String sessionId) {
		_sessionId = sessionId;
	}

	public List<LibraryNodeRep> getNodes() {
		return _nodes;
	}

	public void setNodes(List<LibraryNodeRep> nodes) {
		_nodes = nodes;
	}
}

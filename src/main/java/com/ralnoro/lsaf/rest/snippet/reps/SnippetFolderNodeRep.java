/*
 * Mutable bean for one folder of the snippet tree: its name, path and container flag, and the
 * SnippetNodeRep children beneath it. All fields start null or false and are set only by the
 * caller through setters.
 */
package com.ralnoro.lsaf.rest.snippet.reps;

import java.util.List;

public class SnippetFolderNodeRep {

	private String _name;
	private boolean _container;
	private String _path;
	private List<SnippetNodeRep> _nodes;

	public SnippetFolderNodeRep() {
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

	public List<SnippetNodeRep> getNodes() {
		return _nodes;
	}

	public void setNodes(List<SnippetNodeRep> nodes) {
		_nodes = nodes;
	}
}

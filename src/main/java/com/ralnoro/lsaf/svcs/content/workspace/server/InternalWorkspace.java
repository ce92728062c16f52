package com.ralnoro.lsaf.svcs.content.workspace.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;

/**
 * The server's record of a workspace: the workspace, plus where its files lie on the file system and the
 * revision that guards concurrent updates.
 */
public class InternalWorkspace extends Workspace {

	private static final long serialVersionUID = 1L;

	private long revision;
	private String path;

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	/**
	 * @return the path of the workspace's root folder on the file system
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the workspace as the client sees it, without the path and revision
	 */
	public Workspace toWorkspace() {
		Workspace w = new Workspace();
		w.setIdentifier(getIdentifier());
		w.setName(getName());
		w.setDescription(getDescription());
		w.setOwner(getOwner());
		w.setReadOnly(isReadOnly());
		w.setIsTransient(isTransient());
		w.setRootContainer(getRootContainer());
		return w;
	}

	@Override
	public String toString() {
		return "InternalWorkspace [identifier=" + getIdentifier() + ", owner=" + getOwner() + ", name=" + getName()
				+ ", path=" + path + ", revision=" + revision + "]";
	}
}

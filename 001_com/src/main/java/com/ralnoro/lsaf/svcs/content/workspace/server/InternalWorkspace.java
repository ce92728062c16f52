package com.ralnoro.lsaf.svcs.content.workspace.server;

import java.io.Serializable;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;

/**
 * The server's record of a workspace: what the client sees of it, plus where its files lie on the file
 * system and the revision that guards concurrent updates.
 */
public class InternalWorkspace implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private long revision;
	private String owner;
	private String name;
	private String description;
	private String path;
	private boolean isTransient;
	private boolean readOnly;
	private WorkspaceContainer rootContainer;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public boolean isTransient() {
		return isTransient;
	}

	public void setIsTransient(boolean isTransient) {
		this.isTransient = isTransient;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setRootContainer(WorkspaceContainer rootContainer) {
		this.rootContainer = rootContainer;
	}

	/**
	 * @return the workspace as the client sees it
	 */
	public Workspace toWorkspace() {
		Workspace w = new Workspace();
		w.setIdentifier(identifier);
		w.setName(name);
		w.setDescription(description);
		w.setOwner(owner);
		w.setReadOnly(readOnly);
		w.setIsTransient(isTransient);
		w.setRootContainer(rootContainer);
		return w;
	}

	@Override
	public String toString() {
		return "InternalWorkspace [identifier=" + identifier + ", owner=" + owner + ", name=" + name + ", path=" + path
				+ ", revision=" + revision + "]";
	}
}

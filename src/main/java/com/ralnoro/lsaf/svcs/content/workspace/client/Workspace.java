package com.ralnoro.lsaf.svcs.content.workspace.client;

import java.io.Serializable;

/**
 * A user's workspace: a private file area identified by its identifier and owned by one user.
 * Transient workspaces are created for a single run and removed afterwards.
 */
public class Workspace implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private String name;
    private String description;
    private String owner;
    private boolean readOnly;
    private boolean isTransient;
    private WorkspaceContainer rootContainer;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** Same value as {@link #getIdentifier()}. */
    public String getId() {
        return identifier;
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

    /** The user id of the owner. */
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** Same value as {@link #isReadOnly()}. */
    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isTransient() {
        return isTransient;
    }

    public void setIsTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    /** The container at the root path "/" of the workspace. */
    public WorkspaceContainer getRootContainer() {
        return rootContainer;
    }

    public void setRootContainer(WorkspaceContainer rootContainer) {
        this.rootContainer = rootContainer;
    }

    /** Workspaces are the same when their identifiers are (WorkspaceServiceImpl compares them so). */
    @Override
    public int hashCode() {
        return identifier == null ? 0 : identifier.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Workspace)) {
            return false;
        }
        Workspace other = (Workspace) obj;
        return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
    }

    @Override
    public String toString() {
        return "Workspace [identifier=" + identifier + ", name=" + name + ", owner=" + owner + ", transient=" + isTransient + "]";
    }
}

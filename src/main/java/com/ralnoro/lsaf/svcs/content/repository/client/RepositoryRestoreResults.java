package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Restore results.
 *
 */
public class RepositoryRestoreResults implements Serializable {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    private RepositoryItem repositoryNode;

    /**
     * Starts empty rather than null, so a new result can be iterated or appended to without
     * checks.
     */
    private List<String> childPaths = new ArrayList<>();

    /**
     * Constructor.
     */
    public RepositoryRestoreResults() {

    }

    /**
     * Constructor.
     *
     */
    public RepositoryRestoreResults(final RepositoryItem repositoryNode) {
        // With the no-argument constructor the node stays null, while the child path list still
        // starts empty.
        this.repositoryNode = repositoryNode;
    }

    /**
     * Returns the restored repository item.
     *
     * @return the restored repository item
     */
    public RepositoryItem getRepositoryNode() {
        return repositoryNode;
    }

    /**
     * Sets the repository item that has been restored.
     *
     * @param repositoryNode restored repository node
     */
    public void setRepositoryNode(final RepositoryItem repositoryNode) {
        this.repositoryNode = repositoryNode;
    }

    /**
     * Returns the list of the contained file paths of this folder.
     *
     * @return the list of the contained file paths of this folder
     */
    public List<String> getChildPaths() {
        // Returns the live list, not a copy, so callers can add paths in place.
        return childPaths;
    }

    /**
     * Sets the file paths of the contained files.
     *
     * @param pathList file paths
     */
    public void setChildPaths(final List<String> pathList) {
        // Keeps the given list itself, not a copy. Passing null makes the getter return null.
        this.childPaths = pathList;
    }
}

package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Move results.
 *
 */
public class RepositoryMoveResults implements Serializable {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    private RepositoryItem repositoryItem;

    /**
     * Starts empty rather than null, so a new result can be iterated or appended to without
     * checks.
     */
    private List<String> childPaths = new ArrayList<>();

    /**
     * Constructor.
     */
    public RepositoryMoveResults() {

    }

    /**
     * Constructor.
     *
     */
    public RepositoryMoveResults(final RepositoryItem repositoryItem) {
        // With the no-argument constructor the item stays null, while the child path list still
        // starts empty.
        this.repositoryItem = repositoryItem;
    }

    /**
     * Returns the copied or moved repository item.
     *
     * @return the copied or moved repository item
     */
    public RepositoryItem getRepositoryItem() {
        return repositoryItem;
    }

    /**
     * Sets the repository item that has been copied or moved.
     *
     * @param repositoryItem repository item
     */
    public void setRepositoryItem(final RepositoryItem repositoryItem) {
        this.repositoryItem = repositoryItem;
    }

    /** The same object as {@link #getRepositoryItem()}, as a repository node. */
    public RepositoryNode getRepositoryNode() {
        return repositoryItem;
    }

    /** Sets the moved item; only files and containers are moved or copied, so the node is a repository item. */
    public void setRepositoryNode(final RepositoryNode repositoryNode) {
        this.repositoryItem = (RepositoryItem) repositoryNode;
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

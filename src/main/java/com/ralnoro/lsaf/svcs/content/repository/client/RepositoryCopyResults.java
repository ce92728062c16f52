package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Copy/move results.
 *
 */
public class RepositoryCopyResults implements Serializable {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    private RepositoryItem repositoryItem;

    /**
     * Both lists start empty rather than null, so a new result can be iterated or appended to
     * without checks.
     */
    private List<String> newContainerPaths = new ArrayList<>();

    private List<String> newFilePaths = new ArrayList<>();

    /**
     * Constructor.
     */
    public RepositoryCopyResults() {

    }

    /**
     * Constructor.
     *
     */
    public RepositoryCopyResults(final RepositoryItem repositoryItem) {
        // With the no-argument constructor the item stays null, while both path lists still start
        // empty.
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

    /** Sets the new copy of the item; only files and containers are moved or copied, so the node is a repository item. */
    public void setRepositoryNode(final RepositoryNode repositoryNode) {
        this.repositoryItem = (RepositoryItem) repositoryNode;
    }

    /**
     * Returns the list of the new container paths.
     *
     * @return the list of the new container paths
     */
    public List<String> getNewContainerPaths() {
        // Returns the live list, not a copy, so callers can add paths in place.
        return newContainerPaths;
    }

    /**
     * Sets the new container paths created.
     *
     * @param pathList new container paths
     */
    public void setNewContainerPaths(final List<String> pathList) {
        // Keeps the given list itself, not a copy. Passing null makes the getter return null.
        this.newContainerPaths = pathList;
    }

    /**
     * Returns the list of the new file paths.
     *
     * @return the list of the new file paths
     */
    public List<String> getNewFilePaths() {
        return newFilePaths;
    }

    /**
     * Sets the new file paths created.
     *
     * @param pathList new file paths
     */
    public void setNewFilePaths(final List<String> pathList) {
        // Keeps the given list itself, not a copy. Passing null makes the getter return null.
        this.newFilePaths = pathList;
    }
}

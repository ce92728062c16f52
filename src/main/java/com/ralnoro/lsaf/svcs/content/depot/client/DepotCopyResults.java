/*
 * Result holder filled by setters after a depot copy: the node created and the repository paths of
 * the new containers and files. The lists are stored and returned as the same objects, not copied,
 * and stay null until set.
 */
package com.ralnoro.lsaf.svcs.content.depot.client;

import java.io.Serializable;
import java.util.List;

/**
 * The outcome of a depot copy: the new copy and the paths of the containers and files created.
 */
public class DepotCopyResults implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The copy that was created, not the source node.
     */
    private DepotNode depotNode;
    private List<String> newDepotContainerPaths;
    private List<String> newDepotFilePaths;

    public DepotNode getDepotNode() {
        return depotNode;
    }

    public void setDepotNode(DepotNode depotNode) {
        this.depotNode = depotNode;
    }

    public List<String> getNewDepotContainerPaths() {
        return newDepotContainerPaths;
    }

    public void setNewDepotContainerPaths(List<String> newDepotContainerPaths) {
        this.newDepotContainerPaths = newDepotContainerPaths;
    }

    public List<String> getNewDepotFilePaths() {
        return newDepotFilePaths;
    }

    public void setNewDepotFilePaths(List<String> newDepotFilePaths) {
        this.newDepotFilePaths = newDepotFilePaths;
    }
}

package com.ralnoro.lsaf.svcs.content.depot.client;

import java.io.Serializable;
import java.util.List;

/**
 * The outcome of a depot move: the moved node and the paths of the children moved with it.
 */
public class DepotMoveResults implements Serializable {

    private static final long serialVersionUID = 1L;

    private DepotNode depotNode;
    private List<String> childPaths;

    public DepotNode getDepotNode() {
        return depotNode;
    }

    public void setDepotNode(DepotNode depotNode) {
        this.depotNode = depotNode;
    }

    public List<String> getChildPaths() {
        return childPaths;
    }

    public void setChildPaths(List<String> childPaths) {
        this.childPaths = childPaths;
    }
}

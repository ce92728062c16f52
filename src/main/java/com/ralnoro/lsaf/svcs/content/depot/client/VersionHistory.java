/*
 * Pairs a depot node with the list of its versions. Both are plain references that stay null until
 * set, and the list keeps whatever order it was given in.
 */
package com.ralnoro.lsaf.svcs.content.depot.client;

import java.io.Serializable;
import java.util.List;

/**
 * The versions of a depot file.
 */
public class VersionHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private DepotNode depotNode;
    private List<Version> versions;

    public DepotNode getDepotNode() {
        return depotNode;
    }

    public void setDepotNode(DepotNode depotNode) {
        this.depotNode = depotNode;
    }

    public List<Version> getVersions() {
        return versions;
    }

    public void setVersions(List<Version> versions) {
        this.versions = versions;
    }
}

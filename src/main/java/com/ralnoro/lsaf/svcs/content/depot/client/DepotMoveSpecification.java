package com.ralnoro.lsaf.svcs.content.depot.client;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Depot items to move into a destination container. The timestamp is the time the caller read
 * the items; items changed since then are not moved.
 */
public class DepotMoveSpecification implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<DepotPathSpecification> sourcePaths;
    private final String destinationPath;
    private final Date timestamp;

    public DepotMoveSpecification(List<DepotPathSpecification> sourcePaths, String destinationPath, Date timestamp) {
        this.sourcePaths = sourcePaths;
        this.destinationPath = destinationPath;
        this.timestamp = timestamp;
    }

    public List<DepotPathSpecification> getSourcePaths() {
        return sourcePaths;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}

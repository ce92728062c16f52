package com.ralnoro.lsaf.svcs.content.depot.client;

import java.io.Serializable;

/**
 * A depot path to move, and whether an item already at the destination is overwritten.
 */
public class DepotPathSpecification implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;
    private final boolean overwrite;

    public DepotPathSpecification(String path, boolean overwrite) {
        this.path = path;
        this.overwrite = overwrite;
    }

    public String getPath() {
        return path;
    }

    public boolean isOverwrite() {
        return overwrite;
    }
}

package com.ralnoro.lsaf.svcs.content.depot.client;

/**
 * A folder of a depot.
 */
public class DepotContainer extends DepotNode {

    private static final long serialVersionUID = 1L;

    public static final String OBJECT_TYPE = "sas:folder";

    public DepotContainer() {
        super(OBJECT_TYPE);
    }

    @Override
    public String toString() {
        return "DepotContainer [id=" + getId() + ", path=" + getPath() + "]";
    }
}

/*
 * Immutable, serializable record of one item's type id, name, path and size.
 * ResourceUtilizationServiceImpl builds one for a user's depot or workspace root, and one for each
 * child of a listed folder.
 */
package com.ralnoro.lsaf.svcs.content.utilization.client;

import java.io.Serializable;

/**
 * The disk space used below one container, in bytes.
 */
public class ResourceUtilizationContainerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The repository's own type id, or sas:folder or sas:file for items measured on disk.
     */
    private final String typeId;
    private final String name;
    private final String path;
    private final long size;

    public ResourceUtilizationContainerInfo(String typeId, String name, String path, long size) {
        this.typeId = typeId;
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}

package com.ralnoro.lsaf.svcs.content.synchronization.client;

import com.ralnoro.lsaf.svcs.content.common.client.FileSpecification;

/**
 * A path and version that is known to be a file or a container; for a container it also tells
 * whether its subfolders are included.
 */
public class TypedVersionSpecification extends FileSpecification {

    private static final long serialVersionUID = 1L;

    public enum Type {
        FILE,
        CONTAINER
    }

    private Type type;
    private boolean includeSubFolders;

    public TypedVersionSpecification() {
    }

    public TypedVersionSpecification(String path, Type type) {
        super(path, null);
        this.type = type;
    }

    public TypedVersionSpecification(String path, String version, boolean includeSubFolders, Type type) {
        super(path, version);
        this.includeSubFolders = includeSubFolders;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean getIncludeSubFolders() {
        return includeSubFolders;
    }

    public boolean isIncludeSubFolders() {
        return includeSubFolders;
    }

    public void setIncludeSubFolders(boolean includeSubFolders) {
        this.includeSubFolders = includeSubFolders;
    }

    @Override
    public String toString() {
        return "TypedVersionSpecification [type=" + type + ", path=" + getPath() + ", version=" + getVersion()
                + ", includeSubFolders=" + includeSubFolders + "]";
    }
}

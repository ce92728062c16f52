package com.ralnoro.lsaf.svcs.content.synchronization.client;

/**
 * A version specification that is known to be a file or a container; for a container it also
 * tells whether its subfolders are included.
 */
public class TypedVersionSpecification extends VersionSpecification {

    private static final long serialVersionUID = 1L;

    public enum Type {
        FILE,
        CONTAINER
    }

    private Type type;

    public TypedVersionSpecification() {
    }

    public TypedVersionSpecification(String path, Type type) {
        super(path);
        this.type = type;
    }

    public TypedVersionSpecification(String path, String version, boolean includeSubFolders, Type type) {
        super(path, version, true, includeSubFolders);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /** Same as {@link #setIncludeSubfolders(boolean)}. */
    public void setIncludeSubFolders(boolean includeSubFolders) {
        setIncludeSubfolders(includeSubFolders);
    }

    @Override
    public String toString() {
        return "TypedVersionSpecification [type=" + type + ", path=" + getPath() + ", version=" + getVersion()
                + ", includeSubFolders=" + isIncludeSubfolders() + "]";
    }
}

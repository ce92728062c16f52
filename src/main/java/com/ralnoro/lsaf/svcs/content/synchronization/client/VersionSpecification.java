/*
 * Describes one item to fetch from the repository: the path and version inherited from
 * FileSpecification, plus whether content and subfolders come with it. Every constructor except
 * the no-argument one chains down to the single-path one, which calls setPath. The version-taking
 * forms then call setVersion before any flags are assigned. Equality and hashing add both flags to
 * the superclass result, while ordering uses only path and version.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client;

import com.ralnoro.lsaf.svcs.content.common.client.FileSpecification;

public class VersionSpecification extends FileSpecification implements Comparable<VersionSpecification> {
    private static final long serialVersionUID = 1L;

    /**
     * Content is included by default and subfolders are not; the path-only and path-version
     * constructors keep these defaults.
     */
    private boolean includeContent = true;
    private boolean includeSubfolders;

    public VersionSpecification() {
    }

    public VersionSpecification(String path) {
        this();
        setPath(path);
    }

    public VersionSpecification(String path, String version) {
        this(path);
        setVersion(version);
    }

    /** A specification of the path with its content, including subfolders or not. */
    public VersionSpecification(String path, boolean includeSubfolders) {
        this(path, true, includeSubfolders);
    }

    /** A specification of the version of the path with its content, including subfolders or not. */
    public VersionSpecification(String path, String version, boolean includeSubfolders) {
        this(path, version, true, includeSubfolders);
    }

    public VersionSpecification(String path, boolean includeContent, boolean includeSubfolders) {
        this(path);
        this.includeContent = includeContent;
        this.includeSubfolders = includeSubfolders;
    }

    public VersionSpecification(String path, String version, boolean includeContent, boolean includeSubfolders) {
        this(path, version);
        this.includeContent = includeContent;
        this.includeSubfolders = includeSubfolders;
    }

    public boolean isIncludeContent() {
        return includeContent;
    }

    public void setIncludeContent(boolean includeContent) {
        this.includeContent = includeContent;
    }

    public boolean isIncludeSubfolders() {
        return includeSubfolders;
    }

    public void setIncludeSubfolders(boolean includeSubfolders) {
        this.includeSubfolders = includeSubfolders;
    }

    /** Same value as {@link #isIncludeSubfolders()}. */
    public boolean isIncludeSubFolders() {
        return includeSubfolders;
    }

    /** Same value as {@link #isIncludeSubfolders()}. */
    public boolean getIncludeSubFolders() {
        return includeSubfolders;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Uses 1231 for true and 1237 for false, the same constants Boolean.hashCode uses, so each
        // flag changes the hash.
        result = prime * result + (includeContent ? 1231 : 1237);
        result = prime * result + (includeSubfolders ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Exact-class comparison, so a subclass instance never equals a plain VersionSpecification
        // even with the same fields.
        if (getClass() != obj.getClass())
            return false;
        VersionSpecification other = (VersionSpecification) obj;
        if (includeContent != other.includeContent)
            return false;
        if (includeSubfolders != other.includeSubfolders)
            return false;
        return true;
    }

    /**
     * Orders by path, so a folder comes before the items in it, then by version; a null sorts first.
     */
    @Override
    public int compareTo(VersionSpecification other) {
        // The flags are not compared, so two specifications differing only in includeContent or
        // includeSubfolders compare as 0 here while equals returns false.
        int c = doCompare(getPath(), other.getPath());
        return (c != 0) ? c : doCompare(getVersion(), other.getVersion());
    }

    /**
     * Null-first comparison: (null, null) gives 0, (null, "a") gives -1 and ("a", null) gives 1.
     * Otherwise it is plain lexical String.compareTo, so version "1.10" sorts before "1.2" because
     * '1' is below '2' at the third character.
     */
    private static int doCompare(String a, String b) {
        if (a == null) {
            return (b == null) ? 0 : -1;
        }
        return (b == null) ? 1 : a.compareTo(b);
    }

    /**
     * Shows both flags with the inherited path and version.
     */
    @Override
    public String toString() {
        return "VersionSpecification [includeContent=" + includeContent + ", includeSubfolders=" + includeSubfolders + ", getPath()="
                + getPath() + ", getVersion()=" + getVersion() + "]";
    }
}

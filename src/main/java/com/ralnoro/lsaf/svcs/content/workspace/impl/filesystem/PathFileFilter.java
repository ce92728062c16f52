package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.AbstractFileFilter;

/**
 * Filters files by comparing their full path against an exact list of paths.
 */
public class PathFileFilter extends AbstractFileFilter implements Serializable {

    /**
     * Kept fixed so that serialized filters stay readable as long as the fields keep the same
     * names and types.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The list of paths.
     */
    private final String[] paths;
    /**
     * The case sensitivity rule to be applied.
     */
    private final IOCase caseSensitivity;

    /**
     * Construct a new path file filter for a single path.
     * 
     * @param path the paths to allow
     */
    public PathFileFilter(String path) {
        this(path, null);
    }

    /**
     * Construct a new path file filter specifying case-sensitivity.
     * 
     * @param path the paths to allow
     * @param caseSensitivity how to handle case sensitivity, null means case-sensitive
     */
    public PathFileFilter(String path, IOCase caseSensitivity) {
        if (path == null) {
            throw new IllegalArgumentException("The wildcard must not be null");
        }
        this.paths = new String[] { path };
        // A null rule falls back to case-sensitive matching, so caseSensitivity is never null by
        // the time accept runs.
        this.caseSensitivity = (caseSensitivity == null) ? IOCase.SENSITIVE : caseSensitivity;
    }

    /**
     * Construct a new path file filter for the specified list of paths.
     * 
     * @param paths the paths to allow, must not be null
     * @throws IllegalArgumentException if the paths array is null
     */
    public PathFileFilter(String[] paths) {
        this(paths, null);
    }

    /**
     * Construct a new path file filter for the specified list of paths specifying case-sensitivity.
     * 
     * @param paths the paths to allow, must not be null
     * @param caseSensitivity how to handle case sensitivity, null means case-sensitive
     * @throws IllegalArgumentException if the paths array is null
     */
    public PathFileFilter(String[] paths, IOCase caseSensitivity) {
        if (paths == null) {
            throw new IllegalArgumentException("The array of paths must not be null");
        }
        // The caller's array is stored as given, not copied, so later changes to its elements
        // change what the filter accepts.
        this.paths = paths;
        this.caseSensitivity = (caseSensitivity == null) ? IOCase.SENSITIVE : caseSensitivity;
    }

    /**
     * Construct a new path file filter for the specified list of paths.
     * 
     * @param paths the list of paths to allow, must not be null
     * @throws IllegalArgumentException if the paths list is null
     * @throws ClassCastException if the list does not contain Strings
     */
    public PathFileFilter(List<String> paths) {
        this(paths, null);
    }

    /**
     * Construct a new path file filter for the specified list of paths specifying case-sensitivity.
     * 
     * @param paths the list of paths to allow, must not be null
     * @param caseSensitivity how to handle case sensitivity, null means case-sensitive
     * @throws IllegalArgumentException if the paths list is null
     * @throws ClassCastException if the list does not contain Strings
     */
    public PathFileFilter(List<String> paths, IOCase caseSensitivity) {
        if (paths == null) {
            throw new IllegalArgumentException("The list of paths must not be null");
        }
        // Copied into a new array, so later changes to the list do not affect the filter.
        this.paths = paths.toArray(new String[paths.size()]);
        this.caseSensitivity = (caseSensitivity == null) ? IOCase.SENSITIVE : caseSensitivity;
    }

    /**
     * Checks to see if the file's path matches one of the paths in the filter.
     * 
     * @param file the File to check
     * @return true if the path matches one in the list
     */
    @Override
    public boolean accept(File file) {
        // The path is compared exactly as the File holds it, without making it absolute or
        // canonical: "dir/a.txt" does not match "./dir/a.txt" or "/x/dir/a.txt".
        String path = file.getPath();
        // The first match wins, and an empty path list accepts nothing. The cost is one comparison
        // per listed path.
        for (String testPath : this.paths) {
            if (this.caseSensitivity.checkEquals(path, testPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Provide a String representaion of this file filter.
     * 
     * @return a String representaion
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        buffer.append("(");
        if (paths != null) {
            // The paths are joined with commas after the superclass text, e.g. {"a","b"} gives
            // "...(a,b)". A comma inside a path reads the same as a separator.
            for (int i = 0; i < paths.length; i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append(paths[i]);
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

}

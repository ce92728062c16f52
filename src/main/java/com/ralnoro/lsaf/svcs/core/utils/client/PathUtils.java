package com.ralnoro.lsaf.svcs.core.utils.client;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.util.Assert;

/**
 * PathUtils is a utility for manipulating paths.
 * 
 */
public final class PathUtils {

    /**
     * The path name of the root directory.
     */
    public static final String PATH_ROOT = "/root";

    /**
     * The relative path name to the files subdirectory of the root directory.
     */
    public static final String PATH_FILES = "/Files";

    /**
     * The relative path name to the user directory.
     */
    public static final String PATH_USERS = "/Users";

    public static final String EMPTY = "";

    public static final String DOT = ".";
    public static final String SLASHDOTDOTSLASH = "/../";
    public static final String SLASHDOT = "/.";

    public static final String SEPARATOR = "/";

    public static final String DOUBLE_SEPARATOR = "//";

    public static final String BACKSLASH = "\\";

    public static final String ASTERISK = "*";

    public static final String RELATIVE_CURRENT_DIR = "./";

    public static final String TRASHCAN_NAME = ".trashcan";

    public static final String TRASHCAN_PATH = "/.trashcan";

    public static final String TRANSIENT_NAME = ".transient";

    /**
     * The relative path name to the transient directory.
     */
    public static final String TRANSIENT_ROOT = "/.transient";

    private PathUtils() {
        // Exists only to prevent instantiation
    }

    /**
     * Performs the actual path resolution.
     * 
     * @param basePath Base path.
     * @param relativePath Relative path.
     * @return Absolute path.
     */
    private static String doResolvePath(String basePath, String relativePath) {
        String resolvedPath = null;

        // Both paths are URI-encoded so that illegal characters are escaped before resolution
        resolvedPath = URI.create(UriUtils.encodePath(basePath)).resolve(URI.create(UriUtils.encodePath(relativePath))).getPath();
        // Root "/" keeps its slash; any other result loses one trailing slash. Example: base
        // "/a/b/" with "c/" gives "/a/b/c", and with "../c" gives "/a/c".
        if (!(resolvedPath.equals("/"))) {
            if (resolvedPath.endsWith("/")) {
                // Remove trailing slash from absolute path, but don't trim slash on file system root
                resolvedPath = resolvedPath.substring(0, resolvedPath.lastIndexOf("/"));
            }
        }
        return resolvedPath;
    }

    /**
     * Removes child paths from list of paths.
     * 
     * @param paths List of paths.
     */
    public static void removeChildPaths(List<String> paths) {
        // Sorting by length puts every parent before its children, so a single pass suffices. The
        // list is modified in place. Example: [/a/b, /a, /ab] becomes [/a, /ab].
        Assert.notEmpty(paths, "Paths are required.");
        List<String> parentPaths = new ArrayList<String>(paths.size());
        Collections.sort(paths, new Comparator<String>() {

            @Override
            public int compare(String s1, String s2) {
                return Integer.compare(s1.length(), s2.length());
            }
        });

        for (String p : paths) {
            boolean parentFound = false;
            for (String parent : parentPaths) {
                // A separator must follow the parent, so /ab is not treated as a child of /a. Both
                // slash and backslash count, and an exact duplicate is dropped.
                if (p.equals(parent) || p.startsWith(parent + "/") || p.startsWith(parent + "\\")) {
                    parentFound = true;
                    break;
                }
            }
            if (!parentFound) {
                parentPaths.add(p);
            }
        }
        paths.clear();
        paths.addAll(parentPaths);
    }

    /**
     * Returns list of parent paths for the input path.
     * 
     * @param path Path to inspect.
     * @return List of parent paths, excluding the path itself.
     */
    public static List<String> getParentPaths(String path) {
        Assert.notNull(path, "Path is required.");
        // Empty segments from leading, trailing or doubled slashes are skipped. Example: "/a/b/c"
        // gives [/a, /a/b]. The check against path is textual, so "a/b" gives [/a, /a/b].
        String[] parts = path.split("/");
        List<String> paths = new ArrayList<String>(parts.length);
        StringBuffer sb = new StringBuffer();
        for (String part : parts) {
            if (!part.isEmpty()) {
                sb.append('/');
                sb.append(part);
                if (!sb.toString().equals(path)) {
                    paths.add(sb.toString());
                }
            }
        }
        return paths;
    }

    /**
     * Returns path of file or folder's location using absolute paths.
     * 
     * @param path Path.
     * @return Path of location.
     */
    public static String getLocation(String path) {
        return getParentPath(path);
    }

    /**
     * Returns path of file or folder's parent using absolute paths.
     * 
     * @param path Path.
     * @return Path of parent. Empty string if path is root.
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        // Examples: "/a/b" gives "/a"; "/a" gives "/"; "/" and "a" give "".
        int index = path.lastIndexOf(SEPARATOR);
        String parent = null;
        if ((path.length() == 1) || (index < 0)) {
            // Already at parent
            parent = EMPTY;
        } else if (index == 0) {
            // Parent path is root of file system
            parent = SEPARATOR;
        } else {
            parent = path.substring(0, index);
        }
        // A parent whose last segment is "." or ".." gets a trailing slash, so "./x" gives "./".
        String parentName = parent.substring(parent.lastIndexOf(SEPARATOR) + 1);
        if (parentName.equals(DOT) || parentName.equals(DOT + DOT)) {
            return parent + SEPARATOR;
        } else {
            return parent;
        }
    }

    /**
     * Returns name of the parent folder of the file or folder in path.
     * 
     * @param path Path.
     * @return Parent folder name. Empty string if the parent is root.
     */
    public static String getParentName(String path) {
        if (path == null) {
            return null;
        }
        // Example: "/a/b/c" gives "b"; "/a" gives "" because its parent is root.
        String parentPath = getParentPath(path);
        return getName(parentPath);
    }

    /**
     * Returns name of file or folder in path.
     * 
     * @param path Path.
     * @return Folder or file name. Empty string if path is root.
     */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        if (path.equals(SEPARATOR)) {
            // Root
            return EMPTY;
        }
        int index = path.lastIndexOf(SEPARATOR);
        // A path without a slash returns empty, not itself: "file.txt" gives "". "/a/b/" also
        // gives "", since nothing follows its last slash.
        if (index < 0) {
            // Root
            return EMPTY;
        }
        return path.substring(index + 1);
    }

    /**
     * Resolves the specified relative path against the given base path based on syntax of {@link URI#resolve(URI)}.
     * 
     * @param basePath Base path; to be treated as a directory if not terminated in a slash.
     * @param relativePath Relative path. Trailing slashes will be removed.
     * @return Resolved path.
     */
    public static String getAbsolutePath(String basePath, String relativePath) {
        Assert.hasText(basePath, "Base path is required.");
        Assert.hasText(relativePath, "Relative path is required.");

        // The base path is treated as a directory by appending a trailing slash if necessary.
        String basePathToUse;
        // Without the slash, URI resolution would replace the last segment: base "/a/b" with "c"
        // would give "/a/c" instead of "/a/b/c".
        if (!basePath.endsWith(PathUtils.SEPARATOR)) {
            basePathToUse = basePath.concat(PathUtils.SEPARATOR);
        } else {
            basePathToUse = basePath;
        }
        return doResolvePath(basePathToUse, relativePath);
    }

    /**
     * Returns the absolute paths of relative paths, based on the specified base path.
     * 
     * @param basePath Base path; to be treated as a directory if not terminated in a slash.
     * @param relativePaths Relative paths to resolve. Trailing slashes will be removed.
     * @return List of resolved paths.
     */
    public static List<String> getAbsolutePaths(String basePath, List<String> relativePaths) {
        Assert.hasText(basePath, "Base path is required.");
        Assert.notNull(relativePaths, "Relative paths are required.");

        List<String> resolvedPaths = new ArrayList<String>(relativePaths.size());
        // An empty list yields an empty result, and only the hasText check is applied to the base
        // path.
        if (!relativePaths.isEmpty()) {
            // The base path is treated as a directory by appending a trailing slash if necessary.
            String basePathToUse;
            if (!basePath.endsWith(PathUtils.SEPARATOR)) {
                basePathToUse = basePath.concat(PathUtils.SEPARATOR);
            } else {
                basePathToUse = basePath;
            }

            for (String relativePath : relativePaths) {
                resolvedPaths.add(doResolvePath(basePathToUse, relativePath));
            }
        }
        return resolvedPaths;
    }

    /**
     * Checks if a path is relative.
     * 
     * @param path A relative or an absolute path
     * @return <code>true</code> if the path is relative, otherwise <code>false</code>
     */
    public static boolean isRelative(String path) {
        // Uses the platform file system. On Windows a path such as "/a" has no drive, so it counts
        // as relative.
        Path pathAbs = Paths.get(path);
        return !pathAbs.isAbsolute();
    }

    /**
     * Calculates the relative path using the specified basePath and the absolute path.
     * 
     * @param basePath Base path.
     * @param absolutePath Absolute path.
     * @return Path relative to base path.
     */
    public static String getRelativePath(String basePath, String absolutePath) {
        Assert.hasText(basePath, "Base path is required.");
        Assert.hasText(absolutePath, "Absolute path is required.");

        String relative = absolutePath;

        // Absolute path starts with the base path: relativize as URIs
        if (absolutePath.startsWith(basePath)) {
            // Both paths are URI-encoded so that characters not allowed in a URI, such as a space,
            // are escaped. Example: base "/a/" and "/a/b/c" relativize to "b/c".
            relative = URI.create(UriUtils.encodePath(basePath)).relativize(URI.create(UriUtils.encodePath(absolutePath))).getPath();
            if (!relative.startsWith("/") && !relative.startsWith("./") && !relative.startsWith("../")) {
                relative = "./" + relative;
            }
        }
        // Otherwise relativize as file system paths
        else {
            // Platform relativize; backslashes from Windows output become slashes. Example: base
            // "/a/b" and "/a/c" give "../c".
            Path pathBase = Paths.get(basePath);
            Path pathAbs = Paths.get(absolutePath);
            relative = pathBase.relativize(pathAbs).toString();
            relative = relative.replace(BACKSLASH, SEPARATOR);
        }
        return relative;
    }

    /**
     * Removes the trashcan path segments and the 37-character suffix that follows each of them, to get the original file/folder path that resides in
     * the trash.
     * 
     * @param trashcanPath Path within the trashcan.
     * @return original path of the file/folder that resides within .trashcan
     */
    public static String getDeletedPath(String trashcanPath) {

        // split takes a regular expression, so the dot in "/.trashcan" matches any character. Each
        // later segment loses its last 37 characters, and a shorter segment makes substring throw.
        // Example: "/x/.trashcan/f" followed by a 37-character suffix gives "/x/f".
        String[] parts = trashcanPath.split(PathUtils.TRASHCAN_PATH);
        StringBuffer sb = new StringBuffer(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            // Drop the trailing 37 characters of each segment
            sb.append(parts[i].substring(0, (parts[i].length() - 37)));
        }

        return sb.toString();

    }

    /**
     * Replaces "//" with "/".
     * 
     * @param path Path to fix.
     * @return the string path with dup "/" removed
     */
    public static String sanitizePath(String path) {
        // Each run of two or more slashes becomes one, so "///" becomes "/".
        String fixedPath = path.replaceAll(PathUtils.DOUBLE_SEPARATOR + "+", PathUtils.SEPARATOR);

        return fixedPath;
    }

    /***
     * 
     * return the common path among a list of paths
     * 
     * @param paths Paths to inspect.
     * @return Common parent path.
     */
    public static String getCommonPath(Collection<String> paths) {
        // Prefix tests are on whole segments, not on the text. Example: [/a/b/c, /a/b/d, /a/x]
        // gives "/a".
        Assert.notEmpty(paths, "Paths are required.");
        String parentPath = null;
        for (String path : paths) {
            if (parentPath == null) {
                parentPath = path;
            } else {
                if (isSamePathOrChild(parentPath, path)) {
                    continue;
                } else if (isSamePathOrChild(path, parentPath)) {
                    parentPath = path;
                } else {
                    // Walks up from the parent of path until the result prefixes both paths.
                    // getParentPath ends at "/" and then "", which every string starts with, so
                    // the loop stops.
                    String newParentPath = getParentPath(path);
                    while (true) {
                        if (isSamePathOrChild(newParentPath, parentPath) && isSamePathOrChild(newParentPath, path)) {
                            parentPath = newParentPath;
                            break;
                        } else {
                            // "/a/../" climbs from "/a/..", not back to itself
                            String climbFrom = newParentPath.length() > 1 && newParentPath.endsWith(SEPARATOR)
                                    ? newParentPath.substring(0, newParentPath.length() - 1) : newParentPath;
                            newParentPath = getParentPath(climbFrom);
                        }
                    }
                }
            }
        }
        return parentPath;
    }

    private static boolean isSamePathOrChild(String parent, String path) {
        if (parent.isEmpty() || path.equals(parent)) {
            return true;
        }
        return path.startsWith(parent.endsWith(SEPARATOR) ? parent : parent + SEPARATOR);
    }

}

package com.ralnoro.lsaf.svcs.core.utils.client;

import com.ralnoro.lsaf.svcs.execution.job.client.JobProgram;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * Helpers for '/'-separated repository paths.
 */
public final class PathUtils {

    public static final String PATH_ROOT = "/root";

    public static final String PATH_FILES = "/Files";

    public static final String PATH_USERS = "/Users";

    public static final String EMPTY      = "";

    public static final String DOT = ".";

    public static final String DOTDOT = "..";
    
    public static final String SLASHDOTDOTSLASH = "/../";
    
    public static final String SLASHDOTDOT = "/..";
    
    public static final String SLASHDOT = "/.";

    public static final String SEPARATOR = "/";

    public static final String DOUBLE_SEPARATOR = "//";

    public static final String BACKSLASH = "\\";

    public static final String ASTERISK = "*";

    public static final String RELATIVE_CURRENT_DIR = "./";

    public static final String QUERY_LIKE_WILDCARD = "*";

    public static final String QUERY_LIKE_SINGLE_CHARACTER_WILDCARD = "?";

    public static final String QUERY_RECURSE_PATH = "/*";
    
    public static final String TRASHCAN_NAME = ".trashcan";
    
    public static final String TRASHCAN_PATH = "/.trashcan";

    public static final String TRANSIENT_NAME = ".transient";
    
    public static final String TRANSIENT_ROOT = "/.transient";
    

    private PathUtils() {
        // Prevent instantiation of utility class
    }

    /**
     * Resolves a relative path from the base absolute path.
     * 
     * @param basePath
     * @param relativePath
     * @return String
     */
    private static String doResolvePath(final String basePath, final String relativePath) {
        // Both parts are encoded with UriUtils.encodePath so that URI.create accepts them.
        // resolve() normalises "." and "..", and getPath() returns the decoded path. For example,
        // "/a/b/" plus "../c" gives "/a/c".
        String resolvedPath = URI.create(UriUtils.encodePath(basePath)).resolve(URI.create(UriUtils.encodePath(relativePath))).getPath();

        // Strip off trailing slash
        if (!resolvedPath.equals(PathUtils.SEPARATOR) && resolvedPath.endsWith(PathUtils.SEPARATOR)) {
            // Only one trailing slash is removed, and the root "/" is kept. For example, "/a/b/"
            // becomes "/a/b".
            resolvedPath = resolvedPath.substring(0, resolvedPath.lastIndexOf(PathUtils.SEPARATOR));
        }

        return resolvedPath;
    }

    /**
     * Given list of paths, remove child paths.
     * 
     * For example:
     * Given input paths:
     * /common/prod
     * /common/prod/A
     * /common/prod/B
     * 
     * The above output paths:
     * /common/prod
     * 
     * @param paths
     */
    public static void removeChildPaths(final List<String> paths) {
        // Sorts and rewrites the caller's list in place. Duplicates collapse into one entry
        // because an equal path counts as its own parent. A null or empty list fails the
        // assertion.
        Assert.notEmpty(paths, "Paths are required.");

        final List<String> parentPaths = new ArrayList<String>(paths.size());

        //Sort shortest to longest path length
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return Integer.compare(s1.length(), s2.length());
            }
        });

        for(final String p : paths) {
            boolean parentFound = false;
            for(final String parent : parentPaths) {
                // In order to avoid confusing /common/prod with /common/prod2
                if(p.equals(parent) || p.startsWith(parent + PathUtils.SEPARATOR) || p.startsWith(parent + PathUtils.BACKSLASH)) {
                    // We have a parent already
                    parentFound = true;
                    break;
                    
                }
            }

            // Not child of existing parent
            if(!parentFound) {
                parentPaths.add(p);
                
            }
        }

        paths.clear();
        paths.addAll(parentPaths);
    }

    /**
     * Retrieves a list of paths for each part of the full path. This doesn't add the full path to the list.
     * 
     * For example: Given path /Files/WWW
     * 
     * Parent paths: /Files
     * 
     * @param path
     * @return List<String>
     */
    public static List<String> getParentPaths(String path) {
        Assert.notNull(path, "Path is required.");

        // Empty parts from leading or doubled slashes are skipped. "/Files/WWW" gives ["/Files"],
        // and "/Files/" gives ["/Files"] because the rebuilt string never equals the input.
        final String[] parts = path.split(PathUtils.SEPARATOR);
        final List<String> paths = new ArrayList<String>(parts.length);
        StringBuffer sb = new StringBuffer();
        for (String part : parts) {
            if (!part.isEmpty()) {
                sb.append(PathUtils.SEPARATOR);
                sb.append(part);
                // Big assumption here
                if(!sb.toString().equals(path)) {
                    paths.add(sb.toString());
                }
                
            }
        }

        return paths;
    }
    
    
    public static String getLocation(String path) {
        return getParentPath(path);
    }
    

    public static String getParentPath(String path) {
        if (path == null)
            return null;

        // "/a/b" gives "/a" and "/a" gives "/". A one-character path, including "/", or a path
        // with no slash gives "".
        int index = path.lastIndexOf(PathUtils.SEPARATOR);

        String parent;
        if ((path.length() != 1) && (index >= 0)) {
            if (index == 0) {
                parent = PathUtils.SEPARATOR;
            } else {
                parent = path.substring(0, index);
            }
        } else {
            parent = PathUtils.EMPTY;
        }

        /*
         * Make sure ending with .. or . doesn't resolve to something else 
         */
        if (parent.equals(PathUtils.DOT) 
                || parent.equals(PathUtils.DOTDOT)
                || parent.endsWith(PathUtils.SLASHDOT)
                || parent.endsWith(PathUtils.SLASHDOTDOT)
                ){
            parent = parent.concat(PathUtils.SEPARATOR);
        }

        return parent;
    }

    /**
     * Same as getParentPath without the trailing-slash step, so "../x" gives "..".
     */
    public static String getParentPathIgnoreRelative(String path) {
        if (path == null)
            return null;

        int index = path.lastIndexOf(PathUtils.SEPARATOR);

        String parent;
        if ((path.length() != 1) && (index >= 0)) {
            if (index == 0) {
                parent = PathUtils.SEPARATOR;
            } else {
                parent = path.substring(0, index);
            }
        } else {
            parent = PathUtils.EMPTY;
        }


        return parent;
    }    

    public static String getParentName(String path) {
        if (path == null)
            return null;

        // For "/a" the parent is "/", whose name is "".
        String parentPath = getParentPath(path);

        return getName(parentPath);
    }    

    /**
     * A path with no slash is returned whole. A trailing slash yields "", as in "/a/" giving "".
     */
    public static String getName(String path) {
        if (path == null)
            return null;

        if (path.equals(PathUtils.SEPARATOR))
            return PathUtils.EMPTY;

        int index = path.lastIndexOf(PathUtils.SEPARATOR);

        if (index < 0)
            return path;

        return path.substring(index + 1);
    }


    /**
     * Retrieve the absolute path resolved by the relative path from the base path
     * 
     * @param basePath
     * @param relativePath
     * @return String
     */
    public static String getAbsolutePath(String basePath, String relativePath) {
        Assert.hasText(basePath, "Base path is required.");
        Assert.hasText(relativePath, "Relative path is required.");

        String basePathToUse;
        // The trailing slash makes the base act as a directory during URI resolution. Without it,
        // "/a/b" plus "c" would resolve to "/a/c".
        if (!basePath.endsWith(PathUtils.SEPARATOR)) {
            basePathToUse = basePath.concat(PathUtils.SEPARATOR);
        } else {
            basePathToUse = basePath;
        }

        return doResolvePath(basePathToUse, relativePath);
    }

    /**
     * Retrieve the absolute paths resolved by the relative paths from the base path
     * 
     * @param basePath
     * @param relativePaths
     * @return List<String>
     */
    public static List<String> getAbsolutePaths(String basePath, List<String> relativePaths) {
        Assert.hasText(basePath, "Base path is required.");
        Assert.notNull(relativePaths, "Relative paths are required.");

        final List<String> resolvedPaths = new ArrayList<String>(relativePaths.size());

        // An empty list returns an empty result and never touches the base path.
        if(!relativePaths.isEmpty()) {
            String basePathToUse;
            if (!basePath.endsWith(PathUtils.SEPARATOR)) {
                basePathToUse = basePath.concat(PathUtils.SEPARATOR);
            } else {
                basePathToUse = basePath;
            }
    
            for (final String relativePath : relativePaths) {
                final String resolvedPath = doResolvePath(basePathToUse, relativePath);
                resolvedPaths.add(resolvedPath);
            }


        }
        return resolvedPaths;
    }

    public static List<String> getProgramPaths(final List<JobProgram> programs) {
        final List<String> paths = new ArrayList<String>();
        for (JobProgram program : programs) {
            paths.add(program.getPath());
        }
        
        return paths;
    }

    public static Set<String> getDistinctPaths(final List<JobProgram> programs) {
        final Set<String> paths = new HashSet<String>();
        for (JobProgram program : programs) {
            paths.add(program.getPath());
        }
        
        return paths;
    }
    
    /**
     * Returns true if the path is exactly the root path "/"
     * 
     * @param path
     * @return boolean
     */
    public static boolean isRoot(String path) {
        if (!StringUtils.hasText(path)) {
            return false;
        }

        // Only the exact string "/" counts as root; "//" does not.
        return PathUtils.SEPARATOR.equals(path);
        
    }

    
    public static boolean isRelative(String path){
        // Follows the JVM's default file system rules, so on Windows a path needs a drive or UNC
        // root to be absolute. A null path throws.
        Path pathAbs = Paths.get(path);
        return !pathAbs.isAbsolute();
    }

    public static boolean isWildcardPath(final String path){
        return !StringUtils.isEmpty(path) && (path.contains(PathUtils.ASTERISK) || path.contains(PathUtils.QUERY_LIKE_SINGLE_CHARACTER_WILDCARD));
    }
    
    /**
     * Determines a hidden file
     * 
     * @param name
     * @return boolean
     */
    public static boolean isHidden(String name) {
       // The name must be non-null. Any leading dot, including "." and "..", counts as hidden.
       return name.startsWith(DOT);
    }
    
    /**
     * 
     * If the absolute path is not a child of the base path, then return the absolute path.
     *
     */
    public static String getRelativePath(final String basePath, final String absolutePath){
        Assert.hasText(basePath, "Base path is required.");
        Assert.hasText(absolutePath, "Absolute path is required.");

        // Any string not starting with "/" is returned unchanged.
        if(!absolutePath.startsWith(SEPARATOR)){
            // we have a relative path already
            return absolutePath;
        }

        if(absolutePath.startsWith(basePath)) {
            // With base "/a/b" and path "/a/b/c" this gives "c", then "./c". Equal paths give "",
            // then "./".
            String relative = URI.create(UriUtils.encodeUri(basePath)).relativize(URI.create(UriUtils.encodeUri(absolutePath))).getPath();

            // Add ./ back if relative
            if (!relative.startsWith(PathUtils.SEPARATOR) && !relative.startsWith(PathUtils.RELATIVE_CURRENT_DIR) && !relative.startsWith(PathUtils.DOTDOT + PathUtils.SEPARATOR)){
                relative = PathUtils.RELATIVE_CURRENT_DIR + relative;
            }
            
            return UriUtils.decode(UriUtils.encodeUri(relative));
            
        }else{
                
            // Uses java.nio relativize and converts backslashes to '/'. For example, base "/a/b"
            // and path "/a/c" give "../c".
            Path pathBase = Paths.get(basePath);
            Path pathAbs = Paths.get(absolutePath);
            String relative = pathBase.relativize(pathAbs).toString();
            relative=relative.replace(BACKSLASH, SEPARATOR);
            return relative;
        }
    }
    
    
    /**
     * Obtains the deleted file's path from its trashcan path
     *
     */
    public static String getDeletedPath(final String trashcanPath){
        // The split argument is a regular expression. Every part after a trashcan segment has its
        // last 37 characters dropped, and a shorter part throws StringIndexOutOfBoundsException.
        String[] parts = trashcanPath.split(TRASHCAN_PATH);
        StringBuffer sb = new StringBuffer(parts[0]);
        
        
        for (int i = 1; i < parts.length; i++) {
            sb.append(parts[i].substring(0, parts[i].length() - 37));
        }
        
        return sb.toString();    
    }


    public static String sanitizePath(final String path) {
        // Each run of two or more slashes becomes one, so "///" becomes "/".
        return path.replaceAll(DOUBLE_SEPARATOR + "+", SEPARATOR);
    }


    /**
     * Finds the common path in a list of paths. As soon as a file outside of the current
     * common path is encountered, the current common path is "walked up" until a valid
     * common path is found.
     * 
     * @return the string common path based on the paths.
     */
    public static String getCommonPath(final Collection<String> paths) {
        // A null or empty collection fails the assertion, and a single path is returned as is. The
        // walk up stops at the latest at "" because every string starts with "". For example,
        // "/a/b/x" and "/a/c" give "/a".
        Assert.notEmpty(paths, "Paths are required.");
        String parentPath = null;
        
        for (String path : paths){
            if (parentPath == null){
                parentPath = path;
                continue;
            }

            if (isSameOrChild(path, parentPath)){
                continue;
            }
            else if (isSameOrChild(parentPath, path)){
                parentPath = path;
                continue;
            }
            String newParentPath = PathUtils.getParentPath(path);
            while (!(isSameOrChild(parentPath, newParentPath) && isSameOrChild(path, newParentPath))){
                // "/a/../" climbs from "/a/..", not back to itself
                String climbFrom = newParentPath.length() > 1 && newParentPath.endsWith(SEPARATOR)
                        ? newParentPath.substring(0, newParentPath.length() - 1) : newParentPath;
                newParentPath = PathUtils.getParentPath(climbFrom);
            }
            parentPath = newParentPath;
        }
        return parentPath;
    }

    private static boolean isSameOrChild(final String path, final String parentPath) {
        return path.equals(parentPath) || parentPath.isEmpty()
                || path.startsWith(parentPath.endsWith(SEPARATOR) ? parentPath : parentPath + SEPARATOR);
    }
    
 
}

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

public final class PathUtils {
	
	public static final String PATH_ROOT = "/root";
	public static final String PATH_FILES = "/Files";
	public static final String PATH_USERS = "/Users";
	
	public static final String EMPTY= "";
    public static final String DOT = ".";
    public static final String SLASHDOTDOTSLASH = "/../";
    public static final String SLASHDOT = "/.";
	public static final String SEPARATOR = "/";
	public static final String DOUBLE_SEPARATOR = "//";
	public static final String BACKSLASH = "\\";
	public static final String ASTERISK = "*";
	public static final String RELATIVE_CURRENT_DIR = "./";
	
	public static final String QUERY_LIKE_WILDCARD = "*";
	public static final String QUERY_LIKE_SINGLE_CHARACTER_WILDCARD = "?";
	
	public static final String TRASHCAN_NAME = ".trashcan";
	public static final String TRASHCAN_PATH = SEPARATOR + TRASHCAN_NAME;
	public static final String TRANSIENT_NAME = ".transient";
	public static final String TRANSIENT_ROOT = SEPARATOR + TRANSIENT_NAME;

	private PathUtils() {
		//
	}
	
	private static String doResolvePath(String basePath, String relativePath) {
		String resolvedPath=null;
		
    	// note that the jdk will collapse any // into a single /
    	resolvedPath= URI.create(UriUtils.encodePath(basePath)).resolve(URI.create(UriUtils.encodePath(relativePath))).getPath();        	
        // always remove trailing slashes
        if (!resolvedPath.equals("/") && resolvedPath.endsWith("/"))
        	resolvedPath = resolvedPath.substring(0, resolvedPath.lastIndexOf("/")); 

    	return resolvedPath;		
	}
	
	/**
	 * Removes any path that is a child of another path within a list leaving only the parents.
	 * Example #1: /Files/Projects, /Files/Users, /Files/Projects/Veto will result in /Files/Projects, /Files/Users
	 * Example #2: /Files/public, /Files/private, /Files will result in /Files
	 * @param paths List of paths from which to remove the children.
	 */
	public static void removeChildPaths(List<String> paths) {
		// A null or empty list fails this assertion.
		Assert.notEmpty(paths, "Paths are required.");
		
		List<String> parentPaths = new ArrayList<String>(paths.size());
		
		// first sort by smallest length to longest length
		Collections.sort(paths, new Comparator<String>() {
			@Override public int compare (String s1, String s2) {
				return Integer.compare(s1.length(), s2.length());
			}
		});
		
		for(String p : paths) {
			boolean parentFound=false;
			
			// lets see if we find the parent of p in the list of parents..if we find it then we will skip it
			for (String parent : parentPaths) {
				// Adding the separator stops "/Files/ab" from counting as a child of "/Files/a".
				// The equals check drops exact duplicates, and the backslash form covers
				// Windows-style separators.
				if (p.equals(parent) || p.startsWith(parent + SEPARATOR) || p.startsWith(parent + BACKSLASH)) {
					parentFound=true;
					break;
				}
			}
			
			// if the parent is not found then we add the path as a parent
			if (!parentFound)
				parentPaths.add(p);
		}
		
		paths.clear();
		paths.addAll(parentPaths);
	}
	
	public static List<String> getParentPaths(String path) {
		Assert.notNull(path, "Path is required.");
		
		// Empty parts from leading or repeated slashes are skipped. "/Files/a/b" gives ["/Files",
		// "/Files/a"], and "/" gives an empty list. The path itself is left out only when the
		// rebuilt form matches it exactly, so "/Files/a/" also yields "/Files/a".
		String[] parts = path.split(SEPARATOR);
		List<String> paths = new ArrayList<String>(parts.length);
		StringBuffer sb = new StringBuffer();
		for (String part : parts) {
			if (!part.isEmpty()) {
				sb.append(SEPARATOR);
				sb.append(part);
				
				if (!sb.toString().equals(path))
					paths.add(sb.toString());
			}
		}
		return paths;
	}

	/**
	 * Returns the location without a name from a URI path.
	 * 
	 * <p> This function is simply an alias of {@link #getParentPath(String)}. </p>
	 * 
	 * @param path the input location
	 * @return the path without any name.
	 */
	public static String getLocation(String path) {
		return getParentPath(path);
	}
	
	/**
	 * Returns the parent path of a URI path.
	 * 
	 * @param path path
	 * @return the parent path
	 */
	public static String getParentPath(String path) {
		if (path == null) return null;
		
		int index = path.lastIndexOf(SEPARATOR);
		String parent = null;
		// "/" and names without a slash give "". "/a" gives "/". "/a/b/" gives "/a/b" because the
		// last slash is the trailing one.
		if (path.length()==1 || index<0) {
			parent = EMPTY;
		}
		else if (index==0) {
			parent = SEPARATOR;
		}else {
			parent = path.substring(0, index);
		}
		
		// A parent whose last segment is "." or "..", such as "/Files/.." taken from "/Files/../x",
		// gets a trailing slash so it reads as a directory when resolved.
		String parentName = parent.substring(parent.lastIndexOf(SEPARATOR) + 1);
		if (parentName.equals(DOT) || parentName.equals(DOT + DOT)) {
			return parent + SEPARATOR;
		}
		
		return parent;
	}
	
	/**
	 * "/Files/a/b" gives "a". "/a" gives "" because its parent is "/".
	 */
	public static String getParentName(String path) {
		if (path == null) return null;
		
		String parentPath = getParentPath(path);
		return getName(parentPath);
	}
	
	/**
	 * Returns the name of a URI path (ie. the file/directory name without the parent path). Href: "/" returns "". 
	 * 
	 * @param path path
	 * @return the name
	 */
	public static String getName(String path) {
		if (path == null) return null;
		
		if (path.equals(SEPARATOR)) return EMPTY;
		
		int index = path.lastIndexOf(SEPARATOR);
		// A bare name with no slash gives "", not the name itself.
		if (index<0) return EMPTY;
		return path.substring(index+1);
	}
	
	/**
	 *  Resolve an absolute path (ex. /Files/Users) based on another absolute path and a relative path.
	 *  ex. 
	 * 		basePath=/Files/Shared, relativePath=../Users 	=>	results in /Files/Users
	 *		basePath=/Files/Shared, relativePath=.. 		=>	results in /Files
	 *		basePath=/Files/Shared, relativePath=../..		=>  results in /
	 *		basePath=/Files/Shared, relativePath=./			=>  results in /Files/Shared
	 *		basePath=/Files/Shared, relativePath=.			=>  results in /Files/Shared
	 *		basePath=/Files/abc    relativePath=/file.txt   =>  results in /file.txt
	 *		basePath=/Files/abc    relativePath=file.sas    =>  results in /Files/abc/file.sas
	 *		basePath=/Files/abc    relativePath=./file.sas  =>  results in /Files/abc/file.sas
	 *		basePath=/Files/       relativePath=file.sas    =>  results in /Files/file.sas
	 *		basePath=/Files        relativePath=file.sas    =>  results in /Files/file.sas
	 *		basePath=/Files		   relative=./..	        =>  results in /
	 * 
	 *  @param basePath the base path to resolve from
	 *  @param relativePath the relative path to resolve
	 *  
	 *  @return the absolute path
	 */
	public static String getAbsolutePath(String basePath, String relativePath) {
		Assert.hasText(basePath, "Base path is required.");
		Assert.hasText(relativePath, "Relative path is required.");

		String basePathToUse;
		// URI resolution replaces the last segment of a base that has no trailing slash. Without
		// the slash, "/Files/abc" plus "file.sas" would give "/Files/file.sas" instead of
		// "/Files/abc/file.sas".
		if (!basePath.endsWith(SEPARATOR)) {
			basePathToUse = basePath.concat(SEPARATOR);
		} else {
			basePathToUse = basePath;
		}
		return doResolvePath(basePathToUse, relativePath);
	}
	
	/**
	 *  Returns a list of absolute paths based on a literal path appended to a real path (directory). 
	 * 
	 *  @param basePath the real path (directory)
	 *  @param relativePaths the paths to append to the literal path.
	 *  @return the resolved list of paths
	 */
	public static List<String> getAbsolutePaths(String basePath, List<String> relativePaths) {
		Assert.hasText(basePath, "Base path is required.");
		Assert.notNull(relativePaths, "Relative paths are required.");
		
		List<String> resolvedPaths = new ArrayList<String>(relativePaths.size());
		if (!relativePaths.isEmpty()) {
			String basePathToUse;
			if (!basePath.endsWith(SEPARATOR)) {
				basePathToUse = basePath.concat(SEPARATOR);
			} else {
				basePathToUse = basePath;
			}
			
			for (String relativePath : relativePaths) {
				String resolvedPath = doResolvePath(basePathToUse, relativePath);
				resolvedPaths.add(resolvedPath);				
			}
		}
		
		return resolvedPaths;
	}
	
	/**
	 * Convenience method to get the list of program paths from a list of job programs.
	 * @param programs input list
	 * @return list of program paths
	 */
	public static List<String> getProgramPaths(List<JobProgram> programs) {
		List<String> paths = new ArrayList<String>();
		for (JobProgram program : programs) {
			paths.add(program.getPath());
		}
		return paths;
	}
	
	/**
	 * Convenience method to get a distinct set of program paths from a list of job programs.
	 * @param programs input list
	 * @return distinct set of program paths
	 */
	public static Set<String> getDistinctPaths(List<JobProgram> programs) {
		// Duplicates collapse and order is lost here. getProgramPaths keeps both order and
		// duplicates.
		Set<String> paths = new HashSet<String>();
		for (JobProgram program : programs) {
			paths.add(program.getPath());
		}
		return paths;
	}	
	
	/**
	 * Indicates whether a path is relative. Note that ./ and ../ are treated as relative.
	 * @param path path from which we'll determine if it's relative or not.
	 * @return whether the path is relative
	 */
	public static boolean isRelative(String path) {
		// note, we treat ./ and ../ as if it were relative!
		Path pathAbs= Paths.get(path);
		// Paths.get applies the default file system's rules, so what counts as absolute depends on
		// the host platform.
		return !pathAbs.isAbsolute();		
	}
	
	/**
	 * Indicates whether a path contains a wildcard (ie a * or a ? anywhere in the path).
	 * 
	 * @param path special path
	 * @return a boolean indicating whether the path is a wildcard
	 */
	public static boolean isWildcardPath(final String path) {
		return !StringUtils.isEmpty(path) && (path.contains(ASTERISK) || path.contains(QUERY_LIKE_SINGLE_CHARACTER_WILDCARD));
	}

	
	/**
	 * Returns a relative path (based on basePath) for an absolute path. If absolutePath is not actually an absolute path (ie does not begin with /) then
	 * the absolutePath argument is returned untouched.
	 * @param basePath the base path to resolve from
	 * @param absolutePath the href to resolve
	 * @return the relative path.
	 */
	public static String getRelativePath(String basePath, String absolutePath) {
		Assert.hasText(basePath, "Base path is required.");
		Assert.hasText(absolutePath, "Absolute path is required.");
		
		// if the path is already relative (does not start with /) then return it untouched
		if (!absolutePath.startsWith(SEPARATOR)) return absolutePath;
		
		String relative=absolutePath;
		
		if (!absolutePath.startsWith(basePath)) {
			// we'll take the slow approach to be safe..go through JDK
			Path pathBase=Paths.get(basePath);
			Path pathAbs= Paths.get(absolutePath);
			// The JDK produces ".." steps here: base "/Files/a" and "/Users/b" give
			// "../../Users/b".
			relative = pathBase.relativize(pathAbs).toString();
			// in case of Windows systems with backslashes we replace with / before doing encode
			// don't encode like above because the query params are already encoded (if we encode again, the % symbol will get doubly encoded
			relative = relative.replace(BACKSLASH, SEPARATOR);
			
		} else {
			// we take the fast approach which results in URL encoded path results.. ie it doesn't handle high ascii characters correctly
			relative=URI.create(UriUtils.encodeUri(basePath)).relativize(URI.create(UriUtils.encodeUri(absolutePath))).getPath();
			// if the relative path results in an absolute path, it means the absolutePath does not belong to the basePath. 
			// in that case, we leave the path absolute but we must return solution in decoded format (ie high ascii characters decoded).
			if (!(relative.startsWith(SEPARATOR) || relative.startsWith(RELATIVE_CURRENT_DIR) || relative.startsWith("../")))
				relative = RELATIVE_CURRENT_DIR + relative;
			// need to decode to avoid double encoding of high ascii characters
			return UriUtils.decode(relative);
			
		}
		// congratulations, relative is relative!
		return relative;
	}
	
	public static String getDeletedPath(String trashcanPath)
	{
		// Every segment after the first trashcan marker has its last 37 characters removed before
		// the pieces are rejoined. A segment shorter than 37 characters makes substring throw.
		String[] parts = trashcanPath.split(TRASHCAN_PATH);
		StringBuffer sb = new StringBuffer(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			sb.append(parts[i].substring(0, parts[i].length() - 37));
		}
		return sb.toString();
	}
	
	/**
	 * Replaces any instances of "//" in a path with single "/"
	 * @param path Path to update
	 * @return path with no "//" instances
	 */
	public static String sanitizePath(String path) {
		String fixedPath = path.replaceAll(DOUBLE_SEPARATOR + "+", SEPARATOR);
		
		return fixedPath;
	}
	
	/**
	 * Returns the common parent path.
	 * 
	 * @param paths
	 *            list of paths
	 * @return common parent path
	 */
	public static String getCommonPath(Collection<String> paths) {

		Assert.notEmpty(paths, "Paths are required.");

		String parentPath = null;
		
		for (String path : paths) {
			// on init, set first path as the parent
			if (parentPath == null) {
				parentPath = path;
				continue;
			}
			
			// this path is already in the scope of parent path
			if (isWithin(path, parentPath)) {
				continue;			
			}
			
			// this path is outside parent scope
			if (isWithin(parentPath, path)) {
				parentPath = path;
				continue;
			}
			
			// multiple paths found
			String newParentPath = getParentPath(path);
			// find top level path shared by parent and new location
			while (true) {
				// This loop always ends. getParentPath climbs toward "/" and then "", and every
				// string starts with "", so some shared prefix is always found. For example, a
				// parent of "/Files/a/x" and a path of "/Files/b/y" climb through "/Files/b" to
				// "/Files", which becomes the result.
				if (isWithin(parentPath, newParentPath) && isWithin(path, newParentPath)) {
					parentPath = newParentPath;
					break;
				}
				String climbFrom = newParentPath.length() > 1 && newParentPath.endsWith(SEPARATOR)
						? newParentPath.substring(0, newParentPath.length() - 1) : newParentPath;
				newParentPath = getParentPath(climbFrom);
			}

		}
		
		return parentPath;
	}

	private static boolean isWithin(String path, String parent) {
		String prefix = parent.isEmpty() || parent.endsWith(SEPARATOR) ? parent : parent + SEPARATOR;
		return path.equals(parent) || path.startsWith(prefix);
	}
}

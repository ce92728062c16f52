package com.ralnoro.lsaf.macro.common.utils;

import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

public final class PathUtils {
	public static final String SEPARATOR = "/";
	public static final String PERIOD = ".";
	
	// private constructor prevents instantiation
	private PathUtils() { }
	
	private static PathUtils FOR_COVERAGE = new PathUtils();
	
	/**
	 * Get a name component from a path string, for example '/lsaf/content1' returns content1 and '/lsaf/content1.txt' returns 'content1.txt'
	 * @param path The path to get the name from
	 * @return The name
	 */
	public static String getName(String path) {
		if(path == null) {
			return null;
		}
		// A trailing separator also gives an empty name, e.g. "/lsaf/" returns "".
		if(path.equals(SEPARATOR)) {
			return "";
		}
		int index = path.lastIndexOf(SEPARATOR);
		if(index < 0) {
			return path;
		}
		return path.substring(index + 1);
	}
	
	/**
	 * Get the name component without its extension, i.e. everything before the last period. If there is no period, the name is returned in its entirety.
	 * @param path The path to extract the name component from
	 * @return The name, if any.
	 */
	public static String getNameSansExtension(String path) {
		/* note that this call could be replaced with {@link org.apache.commons.io.FilenameUtils#getBaseName}.
		 */
		String name = getName(path);
		// A name that starts with its only period has an empty base, e.g. ".profile" returns "".
		int index = name.lastIndexOf(PERIOD);
		if(index < 0) {
			return name;
		}
		return name.substring(0, index);
	}
	
	/**
	 * Get a parent path.
	 * 
	 * @param path Path to resolve
	 * @return Parent path, or an empty string for '/' and paths without a separator
	 */
	public static String getParentPath(String path) {
		if(path == null) {
			return null;
		}
		int index = path.lastIndexOf(SEPARATOR);
		String parent = null;
		// Length 1 covers both "/" and a one-character name like "a". "/lsaf" falls to the next
		// branch and gives "/". "/lsaf/content1" gives "/lsaf".
		if(path.length() == 1 || index < 0) {
			parent = ""; // this is root, probably
		}
		else if(index == 0) {
			parent = SEPARATOR;
		}
		else {
			parent = path.substring(0, index);
		}
		return parent;
	}
	
	/**
	 * Calculates the file extension from a path. Note that if the path ends with a trailing period '.' there is indeed now a 'file extension'.
	 * 
	 * @param path Path string to extract the file extension from.
	 * @return The file extension
	 */
	public static String getFileExt(String path) {
		if(path == null) {
			return null;
		}
		if(path.equals(SEPARATOR)) {
			return "";
		}
		// The result keeps the period, e.g. "/lsaf/content1.txt" gives ".txt". A trailing period
		// gives ".".
		int index = path.lastIndexOf(PERIOD);
		if(index < 0 || index < path.lastIndexOf(SEPARATOR)) {
			return "";
		}
		return path.substring(index);
	}
	
	/**
	 * Checks whether the path is absolute.
	 * 
	 * @param path String
	 * @return True if the path is absolute
	 */
	public static boolean pathIsAbsolute(String path) {
		if(ValidationUtils.valueIsMissing(path)) {
			return false;
		}
		return path.startsWith(SEPARATOR);
	}
	
	/**
	 * Path starts with '.', or it starts with './'
	 * 
	 * @param path String
	 * @return True if the path is relative.
	 */
	public static boolean pathIsRelative(String path) {
		if(ValidationUtils.valueIsMissing(path)) {
			return false;
		}
		// Any leading period counts, so ".hidden" and "../x" are both treated as relative.
		return path.startsWith(".");
	}
	
	/**
	 * 
	 * Get path components
	 * 
	 * @param path The path to split into its components.
	 * @return List of path components in the order in which they appear in path
	 */
	public static List<String> getPathComponentsAsList(String path) {
		List<String> paths = new ArrayList<String>();
		if(!ValidationUtils.valueIsMissing(path)) {
			// The regex also strips whitespace around each separator. Pieces rejected by the
			// missing check are dropped, such as those produced by leading or doubled slashes. For
			// example " /lsaf / a//b/ " gives [lsaf, a, b].
			String[] items = path.split("\\s*/\\s*");
			for(String i : items) {
				if(!ValidationUtils.valueIsMissing(i)) {
					paths.add(i);
				}
			}
		}
		return paths;
	}
}

package com.ralnoro.lsaf.client.utils;

import com.ralnoro.lsaf.core.SystemException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.UnsupportedCharsetException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.util.Assert;
import org.springframework.web.util.UriUtils;

/**
 * A utility class for calculation relative path between two paths.
 */
public abstract class RelativePathUtility
{
	private static final String SEPARATOR = "/"; //$NON-NLS-1$
	private static final String BACKSLASH = "\\"; //$NON-NLS-1$
	private static final String DEFAULT_URI_ENCODING = "UTF-8"; //$NON-NLS-1$
	
	/**
	 * Get the path of an absolute path relative to a base path.
	 * <p/>
	 * The following rules are followed:
	 * <ul>
	 * <li> if the path does not start with "/", it is returned unchanged </li>
	 * <li> if the path is not the base path and does not lie below it, the relativized path is returned with all
	 * backslash "\" characters transformed into forward slash "/" </li>
	 * <li> otherwise the path relative to the base path is returned, prefixed with "./" </li>
	 * </ul>
	 * @param basePath - the base path. Cannot be null or empty.
	 * @param absolutePath - the path that will be transformed into relative path to the base path. Cannot be null or empty.
	 * @return the path relative to the base path, or the given path if it does not start with "/"
	 */
	public static String getRelativePath(String basePath, String absolutePath)
	{
		// Both paths must be non-blank; Spring's Assert throws IllegalArgumentException with the
		// given message otherwise.
		Assert.hasText(basePath, "Base path is required to get the relative path.");
		Assert.hasText(absolutePath, "Absolute path is required to get the relative path.");
		
		// A path not starting with "/" is returned unchanged, without checking the base path.
		if (!absolutePath.startsWith(SEPARATOR)) {
			return absolutePath;
		}
		
		// Appending the separator keeps a sibling such as "/a/bc" from being taken as lying under
		// "/a/b".
		if (!absolutePath.equals(basePath) && !absolutePath.startsWith(basePath + SEPARATOR)) {
			// For a path outside the base, file-system relativizing gives a path that climbs up,
			// e.g. base "/a/b" and "/a/c" give "../c".
			Path pathBase = Paths.get(basePath);
			Path pathAbs = Paths.get(absolutePath);
			String relative = pathBase.relativize(pathAbs).toString();
			// on Windows the relativized path uses "\" as separator
			
			relative = relative.replace(BACKSLASH, SEPARATOR);
			return relative;
		}
		
		// Both paths are percent-encoded first, since URI.create throws on characters such as
		// spaces. Example: base "/a/b" and "/a/b/c" give "c", returned below as "./c".
		String relative = URI.create(encodePath(basePath)).relativize(URI.create(encodePath(absolutePath))).getPath();
		if(!relative.startsWith(SEPARATOR) || !relative.startsWith("./") || !relative.startsWith("../")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			relative = "./" + relative; //$NON-NLS-1$
		}
		// Encoding and then decoding turns any percent escapes back into plain characters in the
		// returned path.
		return decode(encodePath(relative).replace("+", "%2B")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	


	/**
	 * Encodes with UTF-8.
	 */
	private static String encodePath(String path) {
		return encodePath(path,DEFAULT_URI_ENCODING );
	}

	
	/**
	 * An unsupported encoding is rethrown as the unchecked SystemException, so callers need no
	 * catch.
	 */
	private static String encodePath(String path, String encoding) {
		try {
			return UriUtils.encodePath(path, encoding);
		} catch (UnsupportedCharsetException e) {
			throw new SystemException("URI encoding is unsupported",e);
		}
	}	
	
	private static String decode(String s) {
		// A null input is passed through as null.
		if(s == null)
			return s;
		try {
			return URLDecoder.decode(s,DEFAULT_URI_ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new SystemException("URI encoding is unsupported.", e);
		}
	}
	
	/**
	 * Gets the absolute path from a base path and a relative path.
	 * The relative path is resolved against the base path, which is treated as a folder.
	 *
	 * @param basePath the base path to resolve the path against
	 * @param relativePath the relative path to be resolved against the basePath
	 * @return the absolute path resolved from the basePath and the relativePath
	 */
	public static String getAbsolutePath(String basePath, String relativePath)
	{
		Assert.hasText(basePath, "Base path is required to get the absolute path.");
		Assert.hasText(relativePath, "Relative path is required to get the absolute path.");
		
		// The base gets a trailing "/" so that URI resolution treats it as a folder. Without it,
		// "/a/b" with "c" would resolve to "/a/c" instead of "/a/b/c".
		String basePathToUse = "";
		if (!basePath.endsWith(SEPARATOR)) {
			basePathToUse = basePath.concat(SEPARATOR);
		} else {
			basePathToUse = basePath;
		}
		
		// Dot segments are resolved, e.g. "/a/b/" with "../c" gives "/a/c".
		return resolvePath(basePathToUse, relativePath);
	}
	
	/**
	 * Get the parent path it by removing everything after the last "/"
	 * If not a valid absolute path (i.e. no slash found), then return empty string,
	 * for example: /a/b returns /a, /c returns /, "abc" returns ""
	 *
	 * @param path the path to get the parent path from
	 * @return the parent path of the source path
	 */
	public static String getParentPath(String path) {
		// Null in, null out.
		if (path == null) {
			return null;
		}

		int index = path.lastIndexOf(SEPARATOR);
		String parent = null;

		// A one-character path, including "/" itself, has an empty parent. A trailing slash is not
		// stripped first, so "/a/b/" gives "/a/b".
		if (path.length() == 1 || index < 0) {
			parent = "";
		} else if (index == 0) {
			parent = SEPARATOR;
		} else {
			parent = path.substring(0, index);
		}

		return parent;
	}

	/**
	 * Returns the text after the last "/". "/" and paths without a slash give "", and so does a
	 * path ending in "/", such as "/a/".
	 */
	public static String getName(String path) {
		// return name as /a/b/c returns c
		// "" returns ""
		if (path == null) {
			return null;
		}

		if (path.equals(SEPARATOR)) {
			return "";
		}

		int index = path.lastIndexOf(SEPARATOR);
		if (index < 0) {
			return "";
		}

		return path.substring(index + 1);
	}

	/**
	 * Resolves a relative path into an absolute path using the provided base path.
	 * A trailing "/" is removed from the result unless the result is the root "/".
	 * @param basePath the base path that is used to resolve the relative path.
	 * @param relativePath the relative path that is resolved into an absolute path based on the basePath provided.
	 * @return the absolute path
	 *
	 */
	private static String resolvePath(String basePath, String relativePath)
	{
		String resolvedPath = null;

		// URI.getPath returns the decoded path, so the encoding applied here does not show in the
		// result.
		resolvedPath = URI.create(com.ralnoro.lsaf.core.utils.impl.UriUtils.encodePath(basePath))
				.resolve(URI.create(com.ralnoro.lsaf.core.utils.impl.UriUtils.encodePath(relativePath))).getPath();
		
		/* if the normalized path is not equal to "/" and it's end with "/", remove it**/
		if(!(resolvedPath.equals("/")) && resolvedPath.endsWith("/")) {
			resolvedPath = resolvedPath.substring(0, resolvedPath.lastIndexOf("/"));
		}
		
		return resolvedPath;
		
	}
}

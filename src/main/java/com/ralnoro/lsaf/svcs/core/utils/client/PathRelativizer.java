package com.ralnoro.lsaf.svcs.core.utils.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns paths relative to a base path into absolute paths and back. Relative paths start with a slash; the
 * relative path "/" is the base path itself.
 */
public class PathRelativizer {

	private final String basePath;

	/**
	 * @param basePath the absolute base path, without a trailing slash
	 */
	public PathRelativizer(final String basePath) {
		this.basePath = basePath.endsWith("/") && basePath.length() > 1 ? basePath.substring(0, basePath.length() - 1)
				: basePath;
	}

	public String getBasePath() {
		return basePath;
	}

	public String toAbsolutePath(final String relativePath) {
		if (relativePath == null || relativePath.length() == 0 || relativePath.equals("/"))
			return basePath;
		return (basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath)
				+ (relativePath.startsWith("/") ? "" : "/") + relativePath;
	}

	public List<String> toAbsolutePaths(final List<String> relativePaths) {
		final List<String> paths = new ArrayList<String>(relativePaths.size());
		for (final String p : relativePaths)
			paths.add(toAbsolutePath(p));
		return paths;
	}

	/**
	 * @throws IllegalArgumentException if the path is not the base path or below it
	 */
	public String toRelativePath(final String absolutePath) {
		if (absolutePath.equals(basePath))
			return "/";
		final String prefix = basePath.endsWith("/") ? basePath : basePath + "/";
		if (!absolutePath.startsWith(prefix))
			throw new IllegalArgumentException("Path " + absolutePath + " is not below " + basePath);
		return absolutePath.substring(prefix.length() - 1);
	}

	public List<String> toRelativePaths(final List<String> absolutePaths) {
		final List<String> paths = new ArrayList<String>(absolutePaths.size());
		for (final String p : absolutePaths)
			paths.add(toRelativePath(p));
		return paths;
	}
}

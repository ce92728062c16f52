package com.ralnoro.hls.utils.impl;

import java.nio.charset.StandardCharsets;

import org.springframework.web.util.UriUtils;

/**
 * Builds and takes apart the resource URIs of the platform: "work://" followed by the encoded
 * path for workspace items, and "sdd://" followed by the encoded path and an optional query
 * ("id", "version") for repository items.
 */
public final class UriAndPathUtils {

	private static final String WORKSPACE_PREFIX = PathUtils.SCHEME_WORKSPACE + "://";
	private static final String REPOSITORY_PREFIX = PathUtils.SCHEME_REPOSITORY + "://";
	private static final String ID = "id";
	private static final String VERSION = "version";

	private UriAndPathUtils() {
	}

	/**
	 * @param encodedPath a path already encoded for use in a URI
	 */
	public static String makeWorkspaceUri(String encodedPath) {
		return WORKSPACE_PREFIX + encodedPath;
	}

	/**
	 * @param encodedPath a path already encoded for use in a URI
	 * @param version the version label, or null or empty for the latest version
	 */
	public static String makeRepositoryUri(String encodedPath, String version) {
		String uri = REPOSITORY_PREFIX + encodedPath;
		if (version != null && !version.isEmpty()) {
			uri += "?" + VERSION + "=" + version;
		}
		return uri;
	}

	public static boolean isUriStringToWorkspace(String uri) {
		return uri != null && uri.startsWith(PathUtils.SCHEME_WORKSPACE + ":");
	}

	/**
	 * Returns the decoded path of a URI: the part after "scheme://" and before the query. A
	 * string without a scheme is taken as a path. Null gives null.
	 */
	public static String getPath(String uri) {
		if (uri == null) {
			return null;
		}
		String path = uri;
		int schemeEnd = path.indexOf("://");
		if (schemeEnd != -1) {
			path = path.substring(schemeEnd + 3);
		}
		int queryStart = path.indexOf('?');
		if (queryStart != -1) {
			path = path.substring(0, queryStart);
		}
		return UriUtils.decode(path, StandardCharsets.UTF_8);
	}

	/**
	 * @return the "id" query parameter of the URI, or null if it has none
	 */
	public static String getId(String uri) {
		return getQueryParameter(uri, ID);
	}

	/**
	 * @return the "version" query parameter of the URI, or null if it has none
	 */
	public static String getVersion(String uri) {
		return getQueryParameter(uri, VERSION);
	}

	private static String getQueryParameter(String uri, String name) {
		if (uri == null || uri.indexOf('?') == -1) {
			return null;
		}
		for (String pair : uri.substring(uri.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq != -1 && pair.substring(0, eq).equals(name)) {
				return UriUtils.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}

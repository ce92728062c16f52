package com.ralnoro.hls.client.utils;

/**
 * Splits '/' separated paths into parent path and name.
 */
public abstract class RelativePathUtility
{
	private static final String SEPARATOR = "/"; //$NON-NLS-1$

	/**
	 * Returns everything before the last "/": "/a/b" gives "/a", "/c" gives "/", and "/" or a
	 * path without a slash gives "". A trailing slash is not stripped first. Null gives null.
	 */
	public static String getParentPath(String path) {
		if (path == null) {
			return null;
		}

		int index = path.lastIndexOf(SEPARATOR);
		if (path.length() == 1 || index < 0) {
			return "";
		} else if (index == 0) {
			return SEPARATOR;
		}
		return path.substring(0, index);
	}

	/**
	 * Returns the text after the last "/": "/a/b/c" gives "c". "/", a path without a slash and a
	 * path ending in "/" give "". Null gives null.
	 */
	public static String getName(String path) {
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
}

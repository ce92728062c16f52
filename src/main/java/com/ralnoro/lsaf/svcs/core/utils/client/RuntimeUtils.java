package com.ralnoro.lsaf.svcs.core.utils.client;

/**
 * Facts about the platform the code runs on.
 */
public final class RuntimeUtils {

	private RuntimeUtils() {
	}

	/**
	 * @return <tt>true</tt> if the operating system is Windows
	 */
	public static boolean isWindows() {
		final String os = System.getProperty("os.name");
		return os != null && os.toLowerCase().startsWith("windows");
	}
}

package com.ralnoro.hls.configuration.impl;

/**
 * Client Version Info.
 * 
 */
public abstract class ClientVersion {
	/**
	 * Keep identical to ClientBuildInfoConstants.BUILD_VERSION so both getVersion methods agree.
	 */
	private static final String BUILD_VERSION = "1.8.1.API.2.20170504.233315"; //$NON-NLS-1$

	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	public static String getVersion() {
		return BUILD_VERSION;
	}

}

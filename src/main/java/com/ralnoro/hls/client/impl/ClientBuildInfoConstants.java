package com.ralnoro.hls.client.impl;

/**
 * @deprecated Replaced by {@link com.ralnoro.hls.configuration.impl.ClientVersion}
 */
@Deprecated()
public abstract class ClientBuildInfoConstants {
	/**
	 * Callers inline this compile-time constant; keep it equal to ClientVersion's value.
	 */
	public static final String BUILD_VERSION = "1.8.1.API.2.20170504.233315"; //$NON-NLS-1$

	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	public static String getVersion() {
		return BUILD_VERSION;
	}

}

package com.ralnoro.hls.configuration.impl;

/**
 * Holds the build ID of the API build that a client uses.
 *
 */
public abstract class ClientVersion {


	/**
	 * Returns the build ID of the API build.
	 */
	public static String getVersion() { 
		return BUILD_VERSION;
	}
	
	/**
	 * A compile-time constant; getVersion always returns this same build ID.
	 */
	private static final String BUILD_VERSION = "1.8.API.17.20170215.142522";
}

/*
 * Holds the fixed build version string that ApplicationInformationServiceImpl records at startup.
 */
package com.ralnoro.hls.configuration.impl;

public abstract class ServerVersion {
	private static final String BUILD_VERSION = "1.8.1.API.2.20170504.233315";

	public static String getVersion() {
		return BUILD_VERSION;
	}
}

package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * The build of the server, read by name by the application information (ApplicationInfoProviderImpl): the build
 * tag <release>.PROD.<n>.<yyyyMMdd>.<HHmmss> of the same build as the API client (ClientVersion) and the release.
 */
public final class BuildInfoConstants {

	public static final String BUILD_VERSION = "2.6.PROD.5.20220225.142424";

	public static final String APPLICATION_VERSION = "2.6";

	// only constants
	private BuildInfoConstants() {
	}
}

package com.ralnoro.hls.configuration;

import com.ralnoro.hls.configuration.impl.ClientVersion;

import java.io.Serializable;

/**
 * Immutable basic application information: the API client version, the API server version and
 * the application server version.
 */
public class ApplicationInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String apiServerVersion;
	private final String appServerVersion;

	/**
	 * Only the two server versions are stored and serialized; the client version is not a field.
	 */
	public ApplicationInformation(String apiServerVersion, String appServerVersion) {
		this.apiServerVersion = apiServerVersion;
		this.appServerVersion = appServerVersion;
	}

	/**
	 * Read from ClientVersion on each call, so a deserialized instance reports the client version
	 * of the JVM reading it.
	 */
	public String getApiClientVersion() {
		return ClientVersion.getVersion();
	}

	public String getApiServerVersion() {
		return apiServerVersion;
	}

	public String getAppServerVersion() {
		return appServerVersion;
	}
}

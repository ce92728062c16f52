package com.ralnoro.lsaf.svcs.core.config.server;

import java.util.Properties;

import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfo;

/**
 * The configuration the configuration service hands to each Configurable bean: the deployment's properties
 * and the information about the application (build, cluster) once a provider has given it.
 */
public class Configuration {

	private ApplicationInfo applicationInfo;
	private Properties properties;

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	@Override
	public String toString() {
		return "Configuration [applicationInfo=" + applicationInfo + ", properties=" + properties + "]";
	}
}

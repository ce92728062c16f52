package com.ralnoro.lsaf.svcs.core.config.client;

/**
 * Information about the application.
 */
public interface ApplicationInfoService {

	public ApplicationInfo getApplicationInfo();
}

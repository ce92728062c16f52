package com.ralnoro.lsaf.svcs.core.config.client;

import java.io.Serializable;

/**
 * The configuration of the server that clients read: its application information.
 */
public class Configuration implements Serializable {

	private static final long serialVersionUID = 1L;

	private ApplicationInfo applicationInfo;

	public Configuration() {
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(final ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}
}

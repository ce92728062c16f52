/*
 * Serializable holder that pairs an application's information with its settings as a
 * string-to-string map. The settings start as an empty HashMap, so the getter returns null only
 * after a caller has explicitly set null.
 */
package com.ralnoro.lsaf.svcs.core.config.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: its information and its settings by name.
 */
public class Application implements Serializable {

	private static final long serialVersionUID = 1L;

	private ApplicationInfo applicationInfo;

	private Map<String, String> applicationSettings = new HashMap<String, String>();

	public Application() {
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(final ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	/**
	 * Returns the field itself, so changes made through the returned map change this object's
	 * settings.
	 */
	public Map<String, String> getApplicationSettings() {
		return applicationSettings;
	}

	public void setApplicationSettings(final Map<String, String> applicationSettings) {
		this.applicationSettings = applicationSettings;
	}
}

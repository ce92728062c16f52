package com.ralnoro.lsaf.svcs.core.prefs.client;

import java.util.Map;

/**
 * The preferences of users, by name.
 */
public interface PreferenceService {

	public void setPreferenceByUserId(String userId, String key, String value);

	public void setPreferencesByUserId(String userId, Map<String, String> preferences);

	/**
	 * @return the preference of the user, or the default value if the user has none
	 */
	public String getPreferenceByUserId(String userId, String key, String defaultValue);

	public Map<String, String> getPreferencesByUserId(String userId);
}

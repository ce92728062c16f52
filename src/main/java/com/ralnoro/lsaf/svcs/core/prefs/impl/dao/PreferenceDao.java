/*
 * Contract for storing per-user preferences, each addressed by userid, category and key with one
 * string value.
 */
package com.ralnoro.lsaf.svcs.core.prefs.impl.dao;

import java.util.Map;
import java.util.Set;

public interface PreferenceDao {
	void setPreference(String userId, String category, String key, String value);
	boolean deletePreference(String userId, String category, String key);
	void deletePreferenceByValue(String userId, String category, String value);
	void deletePreferencesByCategory(String userId, String category);
	void deletePreferencesByUserid(String userId);
	
	/**
	 * The find methods return maps from key to value; JdbcPreferenceDao returns null from
	 * findPreference when no row matches.
	 */
	boolean preferenceExists(String userId, String category, String key);
	String findPreference(String userId, String category, String key);
	Map<String, String> findPreferences(String userId, String category);
	Map<String, String> findPreferencesByKeyPrefix(String userId, String category, String keyPrefix);
	Map<String, String> findPreferencesByKeys(String userId, String category, Set<String> keys);
}

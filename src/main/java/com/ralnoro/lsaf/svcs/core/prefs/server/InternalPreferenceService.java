package com.ralnoro.lsaf.svcs.core.prefs.server;

/**
 * Server-side entry point for removing every preference of one user.
 */
public interface InternalPreferenceService {
	/**
	 * For internal use only.
	 * 
	 * Delete all the preferences for the specified user.
	 * 
	 * @param userId	The userId
	 */
	void internalDeletePreferences(String userId);
}

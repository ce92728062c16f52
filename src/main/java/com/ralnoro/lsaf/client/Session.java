package com.ralnoro.lsaf.client;

/**
 * Interface representing a session.
 */
public interface Session {
	/**
	 * Get the {@link ServiceManager} instance bound to this session.
	 * @return the corresponding {@link ServiceManager} instance.
	 */
	ServiceManager getServiceManager();

	/**
	 * Logoff a session.
	 */
	void logoff();
}

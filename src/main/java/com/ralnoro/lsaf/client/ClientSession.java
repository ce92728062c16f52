package com.ralnoro.lsaf.client;

/**
 * Defines {@link ClientSession} that can be obtained using {@link SessionFactory}
 * 
 */
public interface ClientSession {

	/**
	 * Will invalidate the HTTP session.
	 */
	void logoff();

	/**
	 * Returns valid {@link ServiceManager}. 
	 * 
	 * @return the {@link ServiceManager}.
	 */
	ServiceManager getServiceManager();
}

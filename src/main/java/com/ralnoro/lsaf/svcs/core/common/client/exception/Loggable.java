package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * Indicate whether an error has been logged or not.
 */
public interface Loggable {

	/**
	 * @param logged set this exception as logged.
	 */
	public void setLogged(boolean logged);
	
	/**
	 * 
	 * @return <tt>true</tt> if this error is marked as logged, <tt>false</tt> otherwise.
	 */
	public boolean isLogged();
}

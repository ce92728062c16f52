/*
 * Declares a run-as context that callers can run and reset.
 */
package com.ralnoro.lsaf.svcs.security.authentication.server;

/**
 * <p>A run-as context.</p>
 */
public interface RunAsContext 
{

	public void run();
	
	public void reset();

	
}

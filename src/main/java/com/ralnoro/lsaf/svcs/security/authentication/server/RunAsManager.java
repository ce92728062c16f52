package com.ralnoro.lsaf.svcs.security.authentication.server;

/**
 * Run-As Manager.
 * 
 */
public interface RunAsManager {

	/**
	 * Builds a Run as Admin access token;
	 * @return The run-as context.
	 */
	public RunAsContext buildRunAsAdministrativeModeContext();
	

	/**
	 * Builds a Run as system access token;
	 * @return The run-as context.
	 */
	public RunAsContext buildRunAsSystemContext();

	
	/**
	 * Builds a Run as system access token;
	 * @param retainUser Whether the current user is retained.
	 * @return The run-as context.
	 */
	public RunAsContext buildRunAsSystemContext(boolean retainUser);

	
	/**
	 * Builds a Run as access token with specific authorities;
	 * @param authorities The authorities to run with.
	 * @return The run-as context.
	 */
	public RunAsContext buildRunWithAuthorityContext(String ... authorities);
		
	/**
	 * Builds a run-as context for the given user.
	 * 
	 * @param userId The identifier of the user to run as.
	 * @return The run-as context.
	 */
	public RunAsContext buildRunAsUserContext(String userId);
	

	/**
	 * Builds a run-as context for the given user without authenticating that user.
	 * 
	 * @param userId The identifier of the user to run as.
	 * @return The run-as context.
	 */
	public RunAsContext buildRunAsUnauthenticatedUserContext(String userId);
}

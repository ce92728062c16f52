package com.ralnoro.lsaf.macro.execution.job;

/**
 * This interface is implemented by all the result metadata related to a job: job properties, job parameters, job program, etc.
 * This interface allows to wrap a resource path and version in addition to the object call result metadata 
 */
public interface SasJobResult {

	/**
	 * String constant used in code when a service accepts a version parameter.
	 * When used, indicates that the call was made on the workspace version.
	 */
	public static final String WORKSPACE_VERSION = "WORKSPACE";

	/**
	 * Get the job path
	 * @return The job path
	 */
	public String getJobPath();
	
	/**
	 * Get the job version (workspace or historic)
	 * @return The job version: either a workspace ("WORKSPACE") or an historic version (GUID)
	 */
	public String getJobVersion();
}

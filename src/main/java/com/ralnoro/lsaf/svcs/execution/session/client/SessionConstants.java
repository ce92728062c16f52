package com.ralnoro.lsaf.svcs.execution.session.client;

/**
 * Holds string constants only; the private constructor prevents instances.
 */
public final class SessionConstants {
	
	/**
	 * The session application type value for a session opened by a SAS Data Viewer request.
	 */
	public static final String SESSION_APPLICATION_TYPE_SAS_DATAVIEWER = "SASDataViewer";

	/**
	 * The session application type value for a session opened by a DataFrameViewer request.
	 */
	public static final String SESSION_APPLICATION_TYPE_DATAFRAME_VIEWER = "DataFrameViewer";
	
	private SessionConstants() {
	}

}

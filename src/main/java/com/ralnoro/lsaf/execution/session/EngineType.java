package com.ralnoro.lsaf.execution.session;

/**
 * Enumeration of the various engines.
 *
 */
public enum EngineType {
	SAS,
	/**
	 * Only SAS and R; unlike Session.SessionEngine, there is no COMPOSITE.
	 */
	R
}

package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * An object with a lifecycle state.
 */
public interface Stateable {

	/**
	 * The lifecycle states: in development, in production, closed.
	 */
	public static enum State {
		DEV, PROD, CLOSED
	}
}

package com.ralnoro.lsaf.svcs.core.context.server;

import com.ralnoro.lsaf.svcs.core.context.client.Context;

/**
 * Driven by refresh and close of the root application context to register and unregister this
 * server.
 */
public interface InternalContextService {

	/**
	 * Start context, save in DB, set as current context in {@link ContextHolder}.
	 * @return The context
	 */
	public Context startContext();
	
	/**
	 * Stop context, remove from DB, remove in {@link ContextHolder}.
	 * @return The context
	 */
	public Context stopContext();
	
}

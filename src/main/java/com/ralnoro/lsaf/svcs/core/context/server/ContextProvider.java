package com.ralnoro.lsaf.svcs.core.context.server;

import com.ralnoro.lsaf.svcs.core.context.client.Context;

/**
 * This interface is expected to be implemented by a provider of 'default' Context.
 */
public interface ContextProvider {

	/**
	 * startContext requires a non-null result that has a host name.
	 */
	public Context getContext();
	
}

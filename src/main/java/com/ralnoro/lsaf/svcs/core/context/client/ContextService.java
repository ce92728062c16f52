package com.ralnoro.lsaf.svcs.core.context.client;

import com.ralnoro.lsaf.svcs.core.context.client.exception.ContextNotFoundException;

/**
 * The contexts of the server nodes.
 */
public interface ContextService {

	public Context getContext(String id) throws ContextNotFoundException;
}

package com.ralnoro.lsaf.svcs.core.context.impl.dao;

import com.ralnoro.lsaf.svcs.core.context.client.Context;

public interface ContextDao {

	public Context create(Context c);
	
	/**
	 * Returns true only when a stored context was removed.
	 */
	public boolean delete(String identifier);
	
	/**
	 * Get a context from its identifier
	 * @param identifier The identifier
	 * @return The context fullfilling criteria or null
	 */
	public Context findByIdentifier(String identifier);
	
}

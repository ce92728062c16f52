package com.ralnoro.lsaf.svcs.core.event.server;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

/**
 * Server event that refers to a context.
 */
public interface ContextEvent<I extends Identifiable> {

	/**
	 * @return the context that this event is being referenced to. All events must have a context.
	 */
	I getContext();

}

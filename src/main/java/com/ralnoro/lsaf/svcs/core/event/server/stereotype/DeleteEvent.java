package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype Delete events.
 * 
 */
public interface DeleteEvent {

    /**
     * Indicates whether Delete operation is Explicit.
     *
     * @return true if Delete is Explicit, false otherwise
     */
    boolean isExplicit();
}

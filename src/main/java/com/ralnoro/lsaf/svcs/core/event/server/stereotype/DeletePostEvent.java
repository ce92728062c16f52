package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders delete events.
 * 
 */
public interface DeletePostEvent extends PostEvent {

    /**
     * Indicates whether Delete operation is Explicit.
     *
     * @return true if Delete is Explicit, false otherwise
     */
    boolean isExplicit();
}

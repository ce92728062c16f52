package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders Deactivate event.
 * 
 */
public interface DeactivatePostEvent extends PostEvent {

    // Marker Interface
}

package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype Activate event.
 * 
 */
public interface ActivateEvent {

    // Marker Interface
}

package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype create events.
 * 
 */
public interface CreateEvent {

    // Marker Interface

}

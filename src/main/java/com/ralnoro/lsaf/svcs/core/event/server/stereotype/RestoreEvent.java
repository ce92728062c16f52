package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype restore events.
 * 
 */
public interface RestoreEvent {

    // Marker Interface

}

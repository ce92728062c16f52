package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype move events.
 * 
 */
public interface MoveEvent {

    // Marker Interface

}

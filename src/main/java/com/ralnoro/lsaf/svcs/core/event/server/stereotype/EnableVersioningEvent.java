package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype EnableVersioning event.
 * 
 */
public interface EnableVersioningEvent {

    // Marker Interface
}

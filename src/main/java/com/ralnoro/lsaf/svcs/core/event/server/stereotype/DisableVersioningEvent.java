package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype DisableVersioning event.
 * 
 */
public interface DisableVersioningEvent {

    // Marker Interface
}

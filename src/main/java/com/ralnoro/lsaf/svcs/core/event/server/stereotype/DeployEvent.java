package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype deploy events.
 * 
 */
public interface DeployEvent {

    // Marker Interface

}

package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders deploy events.
 * 
 */
public interface DeployPostEvent extends PostEvent {

    // Marker Interface

}

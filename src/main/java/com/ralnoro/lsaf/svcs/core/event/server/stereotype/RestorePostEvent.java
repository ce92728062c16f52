package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders restore events.
 * 
 */
public interface RestorePostEvent extends PostEvent {

    // Marker Interface

}

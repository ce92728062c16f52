package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders DisableVersioning event.
 * 
 */
public interface DisableVersioningPostEvent extends PostEvent {

    // Marker Interface
}

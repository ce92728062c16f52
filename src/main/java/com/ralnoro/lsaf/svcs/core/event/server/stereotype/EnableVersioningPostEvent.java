package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders EnableVersioning event.
 * 
 */
public interface EnableVersioningPostEvent extends PostEvent {

    // Marker Interface
}

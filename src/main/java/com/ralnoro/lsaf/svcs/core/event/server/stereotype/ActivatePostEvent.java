package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders Activate event.
 * 
 */
public interface ActivatePostEvent extends PostEvent {

    // Marker Interface
}

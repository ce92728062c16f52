package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype Deactivate event.
 * 
 */
public interface DeactivateEvent  {

    // Marker Interface
}

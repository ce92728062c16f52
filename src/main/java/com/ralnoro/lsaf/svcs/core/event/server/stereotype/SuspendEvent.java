package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype Suspend event.
 * 
 */
public interface SuspendEvent {

    // Marker Interface
}

package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype logical delete events.
 * 
 */
public interface LogicalDeleteEvent {

    // Marker Interface

}

package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders logical delete events.
 * 
 */
public interface LogicalDeletePostEvent extends PostEvent {

    // Marker Interface

}

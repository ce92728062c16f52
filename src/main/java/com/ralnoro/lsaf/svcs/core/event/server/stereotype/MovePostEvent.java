package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders move events.
 * 
 */
public interface MovePostEvent extends PostEvent {

    // Marker Interface

}

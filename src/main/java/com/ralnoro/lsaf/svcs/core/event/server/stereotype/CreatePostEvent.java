package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders create events.
 * 
 */
public interface CreatePostEvent extends PostEvent {

    // Marker Interface

}

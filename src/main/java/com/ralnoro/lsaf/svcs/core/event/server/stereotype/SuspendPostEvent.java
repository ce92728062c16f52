package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders Suspend event.
 * 
 */
public interface SuspendPostEvent extends PostEvent {

    // Marker Interface
}

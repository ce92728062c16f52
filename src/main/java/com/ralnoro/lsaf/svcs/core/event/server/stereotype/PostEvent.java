package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders events, i.e., events that get executed after
 * the original operation.
 * 
 */
public interface PostEvent {

    // Marker Interface

}

package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Marks an implementation of PostEvent as Ordered.
 * 
 */
public interface OrderedPostEvent extends PostEvent {

}

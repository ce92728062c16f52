package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype events which support an owner.
 * 
 */
public interface OwnableEvent {

    /**
     * Returns the owner reference
     * 
     * @return the owner reference
     */
    String getOwner();
}

package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype update events which supports the source object.
 * 
 */
public interface UpdateEvent<T> {

    /**
     * Returns the previous source before the update.
     * @return the previous source
     */
    T getPreviousSource();
}

package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders update events which supports the source object.
 * 
 */
public interface UpdatePostEvent<T> extends PostEvent {

    /**
     * Returns the previous source before the update.
     * @return the previous source
     */
    T getPreviousSource();
}

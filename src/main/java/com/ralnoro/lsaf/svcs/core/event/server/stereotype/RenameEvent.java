package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various stereotype rename events.
 * 
 */
public interface RenameEvent {

    /**
     * Returns the previous name before the rename.
     * 
     * @return the previous name
     */
    String getPreviousName();
}

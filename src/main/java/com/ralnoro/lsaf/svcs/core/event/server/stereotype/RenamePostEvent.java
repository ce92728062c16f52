package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

/**
 * Represents various post orders rename events.
 * 
 */
public interface RenamePostEvent extends PostEvent {

    /**
     * Returns the previous name before the rename.
     * 
     * @return the previous name
     */
    String getPreviousName();
}

package com.ralnoro.lsaf.svcs.content.synchronization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Exception thrown when there is a problem searching for synchronization entries.
 * 
 * 
 */
public class SynchronizationEntrySearchException extends AbstractCheckedException {

    /**
     * Keep this value fixed while the field layout stays compatible, so serialized instances still
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     */
    public SynchronizationEntrySearchException(String message) {
        // Only a message is taken, so any underlying cause must be described in the text.
        super(message);
    }
}

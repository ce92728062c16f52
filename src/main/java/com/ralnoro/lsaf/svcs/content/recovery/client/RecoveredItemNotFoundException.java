package com.ralnoro.lsaf.svcs.content.recovery.client;

/**
 * Exception thrown when the recovered item cannot be found.
 *  
 */
public class RecoveredItemNotFoundException extends RecoveredItemException {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public RecoveredItemNotFoundException(final String userId, final String path, final String message) {
        // Passes all three values straight to the base class, which keeps the user id and path.
        super(userId, path, message);
    }

}

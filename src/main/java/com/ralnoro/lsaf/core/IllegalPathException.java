package com.ralnoro.lsaf.core;

/**
 * Exception thrown when an item with an illegal path is provided.
 */
public class IllegalPathException extends AbstractRuntimeException {

    /**
     * Keep this value fixed, or instances serialized earlier will no longer deserialize.
     */
    private static final long serialVersionUID = 7804344946816625299L;

    /**
     * Creates a new instance of IllegalPathException.
     * 
     * @param message the exception message.
     */
    public IllegalPathException(String message) {
        super(message);
    }

}

/*
 * Abstract unchecked base for WebDAV errors that can record the resource involved. Each
 * constructor sets a message, a cause or a resource. Only the message-and-resource form sets two
 * of these.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.http.exceptions;

import com.dalririx.http.Resource;

/**
 * Milton Runtime Exception
 */
public abstract class MiltonRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** Associated resource. */
    private Resource resource;

    public MiltonRuntimeException() {
    }

    public MiltonRuntimeException(String message, Resource resource) {
        super(message);
        this.resource = resource;
    }

    /**
     * The message stays null; the subclasses shown keep their own reason field instead.
     */
    public MiltonRuntimeException(Resource resource) {
        this.resource = resource;
    }

    public MiltonRuntimeException(String string) {
        super(string);
    }

    public MiltonRuntimeException(Throwable cause) {
        super(cause);
    }

    /**
     * Get the associated resource.
     *
     * @return The associated resource.
     */
    public Resource getResource() {
        // Null when the exception was built without a resource.
        return resource;
    }
}

// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the base of the request exceptions.
package com.dalririx.http.exceptions;

import com.dalririx.http.Resource;

/**
 * A request that cannot be carried out; each subclass stands for one HTTP status. The resource it
 * concerns may be null.
 */
public abstract class DavException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient Resource resource;

    protected DavException(String message, Resource resource, Throwable cause) {
        super(message, cause);
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

    /** The HTTP status the servlet answers with. */
    public abstract int getStatus();
}

// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): 409 Conflict.
package com.dalririx.http.exceptions;

import com.dalririx.http.Resource;

/**
 * The request conflicts with the state of the resource (409).
 */
public class ConflictException extends DavException {

    private static final long serialVersionUID = 1L;

    public ConflictException(String message) {
        super(message, null, null);
    }

    public ConflictException(Resource resource, String message) {
        super(message, resource, null);
    }

    @Override
    public int getStatus() {
        return 409;
    }
}

// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): 404 Not Found.
package com.dalririx.http.exceptions;

/**
 * The resource, or its content, is not there (404).
 */
public class NotFoundException extends DavException {

    private static final long serialVersionUID = 1L;

    public NotFoundException(String message) {
        super(message, null, null);
    }

    @Override
    public int getStatus() {
        return 404;
    }
}

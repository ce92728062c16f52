// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): 400 Bad Request.
package com.dalririx.http.exceptions;

import com.dalririx.http.Resource;

/**
 * The request cannot be carried out as asked (400).
 */
public class BadRequestException extends DavException {

    private static final long serialVersionUID = 1L;

    public BadRequestException(String message) {
        super(message, null, null);
    }

    public BadRequestException(Resource resource, String message) {
        super(message, resource, null);
    }

    public BadRequestException(String message, Throwable cause) {
        super(message, null, cause);
    }

    @Override
    public int getStatus() {
        return 400;
    }
}

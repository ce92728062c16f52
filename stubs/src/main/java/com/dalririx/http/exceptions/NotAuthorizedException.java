// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): 401 Unauthorized.
package com.dalririx.http.exceptions;

import com.dalririx.http.Resource;

/**
 * The user may not do this with the resource (401).
 */
public class NotAuthorizedException extends DavException {

    private static final long serialVersionUID = 1L;

    public NotAuthorizedException(String message, Resource resource) {
        super(message, resource, null);
    }

    @Override
    public int getStatus() {
        return 401;
    }
}

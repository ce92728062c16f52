// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the interface every WebDAV resource implements.
package com.dalririx.http;

import java.util.Date;

/**
 * A resource addressed by a URL. Authentication and authorisation go through the resource, so it can hand
 * them to its security manager.
 */
public interface Resource {

    /** An id that changes whenever the content changes (used as the ETag), or null. */
    String getUniqueId();

    /** The last segment of the resource's URL, not encoded. */
    String getName();

    /** Checks the credentials; returns an object standing for the user, or null when they are refused. */
    Object authenticate(String user, String password);

    boolean authorise(Request request, Request.Method method, Auth auth);

    String getRealm();

    Date getModifiedDate();

    /** A URL the client is redirected to, or null. */
    String checkRedirect(Request request);
}

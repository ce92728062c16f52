// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the authentication and authorisation of resources.
package com.dalririx.http;

/**
 * Checks users' credentials and what they may do with a resource.
 */
public interface SecurityManager {

    /** Returns an object standing for the user, or null when the credentials are refused. */
    Object authenticate(String user, String password);

    boolean authorise(Request request, Request.Method method, Auth auth, Resource resource);

    String getRealm(String host);
}

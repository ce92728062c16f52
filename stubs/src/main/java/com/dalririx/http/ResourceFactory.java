// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the source of the resources of a URL space.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.NotAuthorizedException;

/**
 * Finds the resource of a request path.
 */
public interface ResourceFactory {

    /**
     * @param host the Host header of the request
     * @param path the path of the request URL, including the context path
     * @return the resource, or null when there is none at that path
     */
    Resource getResource(String host, String path) throws NotAuthorizedException, BadRequestException;
}

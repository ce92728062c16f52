// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a resource that holds others.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.NotAuthorizedException;

import java.util.List;

/**
 * A folder.
 */
public interface CollectionResource extends Resource {

    /** The child of that name, or null. */
    Resource child(String childName) throws NotAuthorizedException, BadRequestException;

    List<? extends Resource> getChildren() throws NotAuthorizedException, BadRequestException;
}

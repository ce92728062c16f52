// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a resource MOVE can move or rename.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;

/**
 * A resource that MOVE moves into a folder under a name.
 */
public interface MoveableResource extends Resource {

    void moveTo(CollectionResource toCollection, String name)
            throws ConflictException, NotAuthorizedException, BadRequestException;
}

// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a resource COPY can copy.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;

/**
 * A resource that COPY copies into a folder under a name.
 */
public interface CopyableResource extends Resource {

    void copyTo(CollectionResource toCollection, String name)
            throws NotAuthorizedException, BadRequestException, ConflictException;
}

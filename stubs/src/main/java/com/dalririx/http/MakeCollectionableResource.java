// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a folder MKCOL can create folders in.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;

/**
 * A folder in which MKCOL creates folders.
 */
public interface MakeCollectionableResource extends CollectionResource {

    CollectionResource createCollection(String newName)
            throws NotAuthorizedException, ConflictException, BadRequestException;
}

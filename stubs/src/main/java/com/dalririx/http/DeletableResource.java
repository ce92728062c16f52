// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a resource DELETE can remove.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;

/**
 * A resource that DELETE removes.
 */
public interface DeletableResource extends Resource {

    void delete() throws NotAuthorizedException, ConflictException, BadRequestException;
}

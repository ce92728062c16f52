// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a folder PUT can create files in.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A folder in which PUT creates files.
 */
public interface PutableResource extends CollectionResource {

    Resource createNew(String newName, InputStream inputStream, Long length, String contentType)
            throws IOException, ConflictException, NotAuthorizedException, BadRequestException;
}

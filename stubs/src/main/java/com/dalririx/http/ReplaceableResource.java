// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a file PUT can overwrite.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;

import java.io.InputStream;

/**
 * A file whose content PUT replaces.
 */
public interface ReplaceableResource extends Resource {

    void replaceContent(InputStream in, Long length)
            throws BadRequestException, ConflictException, NotAuthorizedException;
}

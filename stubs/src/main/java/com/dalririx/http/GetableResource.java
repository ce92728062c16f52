// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a resource that GET can read.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.NotAuthorizedException;
import com.dalririx.http.exceptions.NotFoundException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * A resource with content.
 */
public interface GetableResource extends Resource {

    /**
     * Writes the content, or only the given range of it when range is not null.
     */
    void sendContent(OutputStream out, Range range, Map<String, String> params, String contentType)
            throws IOException, NotAuthorizedException, BadRequestException, NotFoundException;

    /** How long clients may cache the content, or null. */
    Long getMaxAgeSeconds(Auth auth);

    String getContentType(String accepts);

    /** The length of the content, or null when it is not known in advance. */
    Long getContentLength();
}

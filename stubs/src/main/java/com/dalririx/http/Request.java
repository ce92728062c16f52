// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the request as resources see it.
package com.dalririx.http;

/**
 * The HTTP request being answered.
 */
public interface Request {

    enum Method {
        OPTIONS, GET, HEAD, PUT, DELETE, MKCOL, COPY, MOVE, PROPFIND, PROPPATCH, LOCK, UNLOCK, REPORT
    }

    Method getMethod();

    /** The URL of the request as the client sent it (not decoded). */
    String getAbsoluteUrl();
}

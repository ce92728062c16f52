// Stand-in for the WebDAV library's extension API (com.ettrema.http, Milton 1.x, not served by any registry): a REPORT the server answers.
package com.ettrema.http.report;

import com.dalririx.http.Resource;

import org.jdom.Document;

/**
 * One kind of REPORT, chosen by the local name of the request body's root element.
 */
public interface Report {

    /** The local name of the root element of the requests this report answers, e.g. version-tree. */
    String getName();

    /** Answers the request body doc for the resource with an XML document (a DAV:multistatus). */
    String process(String host, String path, Resource r, Document doc);
}

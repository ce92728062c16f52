// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the resource types and DAV levels of resources.
package com.dalririx.http.webdav;

import com.dalririx.http.Resource;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Tells the resourcetype property and the DAV compliance levels of a resource.
 */
public interface ResourceTypeHelper {

    /** The resource types (e.g. DAV:collection), or null when there are none. */
    List<QName> getResourceTypes(Resource r);

    /** The compliance levels for the DAV header, e.g. "1", "2". */
    List<String> getSupportedLevels(Resource r);
}

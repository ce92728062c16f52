// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a resource with properties of its own.
package com.dalririx.http;

import java.util.Set;

/**
 * A resource with properties of its own in one XML namespace, listed by PROPFIND and set by PROPPATCH.
 */
public interface CustomPropertyResource extends PropFindableResource {

    Set<String> getAllPropertyNames();

    /** The property, or null when the resource has none of that name. */
    CustomProperty getProperty(String name);

    String getNameSpaceURI();
}

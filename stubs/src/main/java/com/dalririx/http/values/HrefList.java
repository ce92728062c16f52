// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a list of hrefs as a property value.
package com.dalririx.http.values;

import java.util.ArrayList;

/**
 * A property value made of hrefs (URLs), written as one DAV:href element each.
 */
public class HrefList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;
}

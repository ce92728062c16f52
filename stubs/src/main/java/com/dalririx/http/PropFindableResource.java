// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a resource whose properties PROPFIND lists.
package com.dalririx.http;

import java.util.Date;

/**
 * A resource that PROPFIND reports on.
 */
public interface PropFindableResource extends Resource {

    Date getCreateDate();
}

// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a resource REPORT can be asked about.
package com.dalririx.http;

/**
 * A resource that answers REPORT requests.
 */
public interface ReportableResource extends Resource {
}

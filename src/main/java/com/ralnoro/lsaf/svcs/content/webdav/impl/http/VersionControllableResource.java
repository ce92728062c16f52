/*
 * Marker type for version-controlled WebDAV resources; it adds no members.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.http;

import com.dalririx.http.Resource;

public interface VersionControllableResource extends Resource {

}

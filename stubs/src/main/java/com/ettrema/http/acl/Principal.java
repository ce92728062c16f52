// Stand-in for the WebDAV library's extension API (com.ettrema.http, Milton 1.x, not served by any registry): a user or group an access control list names.
package com.ettrema.http.acl;

/**
 * A user or group to which an access control list grants privileges.
 */
public interface Principal {
}

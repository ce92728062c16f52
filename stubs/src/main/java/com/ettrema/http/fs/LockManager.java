// Stand-in for the WebDAV library's extension API (com.ettrema.http, Milton 1.x, not served by any registry): the keeper of WebDAV locks.
package com.ettrema.http.fs;

import com.dalririx.http.LockInfo;
import com.dalririx.http.LockResult;
import com.dalririx.http.LockTimeout;
import com.dalririx.http.LockToken;
import com.dalririx.http.LockableResource;
import com.dalririx.http.exceptions.NotAuthorizedException;

/**
 * Grants, refreshes and releases the locks of resources.
 */
public interface LockManager {

    LockResult lock(LockTimeout timeout, LockInfo lockInfo, LockableResource resource) throws NotAuthorizedException;

    LockResult refresh(String tokenId, LockableResource resource) throws NotAuthorizedException;

    void unlock(String tokenId, LockableResource resource) throws NotAuthorizedException;

    /** The lock held on the resource, or null. */
    LockToken getCurrentToken(LockableResource resource);
}

// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a resource LOCK can lock.
package com.dalririx.http;

import com.dalririx.http.exceptions.NotAuthorizedException;

/**
 * A resource that LOCK locks and UNLOCK unlocks.
 */
public interface LockableResource extends Resource {

    LockResult lock(LockTimeout timeout, LockInfo lockInfo) throws NotAuthorizedException;

    LockResult refreshLock(String token) throws NotAuthorizedException;

    void unlock(String tokenId) throws NotAuthorizedException;

    /** The lock held on the resource, or null. */
    LockToken getCurrentLock();
}

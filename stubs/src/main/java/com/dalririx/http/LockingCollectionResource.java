// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a folder LOCK can reserve a new name in.
package com.dalririx.http;

import com.dalririx.http.exceptions.NotAuthorizedException;

/**
 * A folder in which LOCK of a name that does not exist yet reserves that name.
 */
public interface LockingCollectionResource extends CollectionResource, LockableResource {

    LockToken createAndLock(String name, LockTimeout timeout, LockInfo lockInfo) throws NotAuthorizedException;
}

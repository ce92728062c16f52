// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the outcome of a LOCK.
package com.dalririx.http;

/**
 * The outcome of locking a resource.
 */
public class LockResult {

    private final LockToken lockToken;

    private LockResult(LockToken lockToken) {
        this.lockToken = lockToken;
    }

    public static LockResult success(LockToken token) {
        return new LockResult(token);
    }

    public LockToken getLockToken() {
        return lockToken;
    }
}

// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): what a LOCK asks for.
package com.dalririx.http;

/**
 * The scope, type, owner and depth of a lock.
 */
public class LockInfo {

    public enum LockScope {
        NONE, SHARED, EXCLUSIVE
    }

    public enum LockType {
        READ, WRITE
    }

    public enum LockDepth {
        ZERO, INFINITY
    }

    public final LockScope scope;
    public final LockType type;
    public final String lockedByUser;
    public final LockDepth depth;

    public LockInfo(LockScope scope, LockType type, String lockedByUser, LockDepth depth) {
        this.scope = scope;
        this.type = type;
        this.lockedByUser = lockedByUser;
        this.depth = depth;
    }
}

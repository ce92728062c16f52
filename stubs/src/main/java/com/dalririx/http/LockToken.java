// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a granted lock.
package com.dalririx.http;

/**
 * A granted lock: its token id (without the opaquelocktoken: scheme), what was locked and for how long.
 */
public class LockToken {

    public final String tokenId;
    public final LockInfo info;
    public final LockTimeout timeout;

    public LockToken(String tokenId, LockInfo info, LockTimeout timeout) {
        this.tokenId = tokenId;
        this.info = info;
        this.timeout = timeout;
    }
}

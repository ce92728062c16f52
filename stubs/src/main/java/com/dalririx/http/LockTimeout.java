// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the timeout of a lock.
package com.dalririx.http;

/**
 * How long a lock lasts, in seconds; null means no timeout was asked for (the lock lasts until unlocked).
 */
public class LockTimeout {

    private final Long seconds;

    public LockTimeout(Long seconds) {
        this.seconds = seconds;
    }

    public Long getSeconds() {
        return seconds;
    }
}

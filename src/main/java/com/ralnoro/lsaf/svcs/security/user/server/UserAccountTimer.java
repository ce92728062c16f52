/*
 * Declares a single execute operation that takes no arguments and returns nothing.
 */
package com.ralnoro.lsaf.svcs.security.user.server;

public interface UserAccountTimer {
    void execute();
}

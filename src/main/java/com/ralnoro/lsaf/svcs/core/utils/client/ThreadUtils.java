package com.ralnoro.lsaf.svcs.core.utils.client;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ThreadUtils is a utility consisting of static method for performing assorted actions on java.lang.Thread objects.
 * 
 */
public final class ThreadUtils {

    private static final Log LOG = LogFactory.getLog(ThreadUtils.class);

    private ThreadUtils() {
        // Exists only to prevent instantiation
    }

    /**
     * Temporarily pauses the current thread, but catches any {@code InterruptedException}s without throwing the exception; rather, the checked exception is
     * logged as an {@code error}.
     * 
     * @param millis The length of time to sleep in milliseconds.
     */
    public static void sleepQuietly(long millis) {
        try {
            // Negative millis throw IllegalArgumentException. An interrupt ends the sleep early
            // and is only logged; the thread's interrupt flag stays cleared after return.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            LOG.error("Unexpected error pausing thread", e);
        }
    }
}

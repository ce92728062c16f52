// Stand-in for the maker's web application servlet helper (com.ralnoro.svcs.webapp.util.ServletUtil), not served by any registry.
package com.ralnoro.svcs.webapp.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Servlet helpers of the web pages.
 */
public final class ServletUtil {

    private ServletUtil() {
    }

    /**
     * The page a browser goes to when its session has timed out: the start page of the application, where
     * the user logs on again.
     */
    public static String getTimeoutUrl(HttpServletRequest req) {
        return req.getContextPath() + "/";
    }
}

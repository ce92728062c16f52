package com.ralnoro.lsaf.client;

import java.net.URL;

/**
 * Indicates that an unknown host was specified in the URL.
 *
 */
public class HttpUnknownHostException extends HttpConnectException
{
    /**
     * As a subclass of HttpConnectException, it is also caught by handlers for connection
     * failures.
     */
    private static final long serialVersionUID = 1225595970744146291L;

    /**
     * Unknown host specified in URL with detailed message and root cause.
     */
    public HttpUnknownHostException(URL url, String message, Throwable cause)
    {
        super(url, message, cause);
    }
}

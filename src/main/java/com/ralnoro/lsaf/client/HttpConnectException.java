package com.ralnoro.lsaf.client;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

import java.net.URL;

/**
 * Indicates failure while connecting to the server using URL.
 *
 */
public class HttpConnectException extends AbstractRuntimeException
{
    private static final long serialVersionUID = 8794624873998060233L;
    /**
     * The target URL, kept for callers. The constructor stores it as given, without a null check.
     */
    private final URL url;

    /**
     * Exception connecting to the server at the specified URL with root cause and detail message.
     */
    public HttpConnectException(URL url, String message, Throwable cause)
    {
        super(message, cause);
        this.url = url;
    }

    /**
     * Returns the URL that could not be connected to.
     *
     * @return the URL
     */
    public URL getUrl()
    {
        return this.url;
    }
}

package com.ralnoro.lsaf.client;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * Indicates exception occurred while logging-off.
 *
 */
public class LogoffException extends AbstractRuntimeException
{
    private static final long serialVersionUID = -397219978680670109L;

    /**
     * Exception from logging off with detail message.
     */
    public LogoffException(String message)
    {
        // Use this form when logoff fails with no underlying exception. The two-argument form
        // keeps the root cause.
        super(message);
    }

	/**
	 * Exception from logging off with detail message and root cause.
	 */
    public LogoffException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

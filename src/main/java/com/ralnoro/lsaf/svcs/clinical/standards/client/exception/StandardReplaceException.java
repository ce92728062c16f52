/*
 * Reports a StandardReplaceException failure by passing the caller's error code and arguments
 * unchanged to StandardException.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

public class StandardReplaceException extends StandardException
{
    private static final long serialVersionUID = 1L;

    public StandardReplaceException(String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);
    }
}

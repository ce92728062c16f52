/*
 * Abstract shared parent of the not-found exceptions, letting callers catch them with one clause;
 * it only forwards the code and arguments.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

public abstract class StandardNotFoundException extends StandardException
{
    private static final long serialVersionUID = 1L;

    public StandardNotFoundException(String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);
    }

}

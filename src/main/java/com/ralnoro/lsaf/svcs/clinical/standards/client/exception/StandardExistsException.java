/*
 * Uses the fixed code standard.create.error.standard.exists; the standard id is kept in its own
 * field, apart from the caller-supplied message arguments.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

public class StandardExistsException extends StandardException
{

    private static final long serialVersionUID = 1L;

    private final String standardId;

    public StandardExistsException(String standardId, Object[] messageArgs)
    {
        super("standard.create.error.standard.exists", messageArgs);
        this.standardId = standardId;
    }

    public String getStandardId()
    {
        return standardId;
    }

}

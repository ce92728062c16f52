package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Thrown when the standards service fails to parse an ODM xml
 */
public class OdmParsingException extends StandardException
{

    private static final long serialVersionUID = 1L;

    public OdmParsingException(String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);

    }

    /**
     * Same as passing null message arguments, for keys without placeholders.
     */
    public OdmParsingException(String errorCode)
    {
        super(errorCode, null);

    }

}

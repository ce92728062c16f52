package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Thrown when the odm package being imported cannot be parsed.
 */
public class StandardImportParsingException extends StandardException
{

    private static final long serialVersionUID = 1L;

    public StandardImportParsingException(String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);
    }

    /**
     * Shorthand for a key without placeholders; it passes null message arguments.
     */
    public StandardImportParsingException(String errorCode)
    {
        super(errorCode, null);
    }

}

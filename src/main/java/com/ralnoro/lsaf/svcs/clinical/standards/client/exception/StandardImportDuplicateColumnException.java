package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Thrown when the odm package being imported has multiple columns with the same name.
 */
public class StandardImportDuplicateColumnException extends StandardException
{

    private static final long serialVersionUID = 1L;

    public StandardImportDuplicateColumnException(String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);
    }

    /**
     * Shorthand for a key without placeholders; it passes null arguments to the base constructor.
     */
    public StandardImportDuplicateColumnException(String errorCode)
    {
        super(errorCode, null);
    }

}

package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Thrown when the odm package being imported has multiple tables with the same name.
 */
public class StandardImportDuplicateTableException extends StandardException
{

    private static final long serialVersionUID = 1L;

    public StandardImportDuplicateTableException(String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);
    }

    /**
     * Shorthand for a key without placeholders; it passes null arguments to the base constructor.
     */
    public StandardImportDuplicateTableException(String errorCode)
    {
        super(errorCode, null);
    }

}

package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Thrown when the odm package being imported has multiple tables for a single class.
 */
public class StandardImportDuplicateClassTableException extends StandardException
{

    private static final long serialVersionUID = 1L;

    public StandardImportDuplicateClassTableException(String errorCode, Object[] messageArgs)
    {
        super(errorCode, messageArgs);
    }

    /**
     * Shorthand for a key without placeholders; it passes null arguments to the base constructor.
     */
    public StandardImportDuplicateClassTableException(String errorCode)
    {
        super(errorCode, null);
    }

}

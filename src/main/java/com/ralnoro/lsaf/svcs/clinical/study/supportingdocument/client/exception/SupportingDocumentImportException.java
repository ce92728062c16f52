package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.exception;

/**
 * Thrown while importing a supporting document data set.
 * 
 * 
 */
public class SupportingDocumentImportException extends SupportingDocumentException
{

    /**
     * The generated serial version UID to satisfy the compatibility of
     * serializable classes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor initiating a {@link SupportingDocumentImportException} object
     * with the specified error code and arguments. The message is set to the
     * actual error text (internationalized received using the error code).
     * 
     * @param code
     *            the error code
     * @param args
     *            the arguments for the message (may be <code>null</code>)
     */
    public SupportingDocumentImportException(String code, Object[] args)
    {
        // The code is turned into text in SupportingDocumentException through
        // SupportingDocumentMessages; this class adds only its own type for callers to catch.
        super(code, args);
    }

}

package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.exception;

/**
 * Thrown while adding supporting documents to a standard base standard model
 * composite.
 * 
 * 
 */
public class SupportingDocumentUpdateException extends SupportingDocumentException
{

    /**
     * The generated serial version UID to satisfy the compatibility of
     * serializable classes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor initiating a {@link SupportingDocumentUpdateException} object
     * with the specified error code and arguments. The message is set to the
     * actual error text (internationalized received using the error code).
     * 
     * @param code
     *            the error code
     * @param args
     *            the arguments for the message (may be <code>null</code>)
     */
    public SupportingDocumentUpdateException(String code, Object[] args)
    {
        // Same message lookup as the import exception. A separate type lets callers of
        // setSupportingDocuments and updateSupportingDocumentsFromFile tell update failures from
        // import failures.
        super(code, args);
    }

}

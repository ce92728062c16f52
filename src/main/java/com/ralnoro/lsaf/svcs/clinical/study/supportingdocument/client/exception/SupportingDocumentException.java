package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.exception;

import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.server.SupportingDocumentMessages;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Base exception for supporting document-related problems.
 * 
 * 
 */
public abstract class SupportingDocumentException extends AbstractCodedCheckedException
{

    /**
     * The generated serial version UID to satisfy the compatibility of
     * serializable classes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor initiating a {@link SupportingDocumentException} object with
     * the specified error code and arguments. The message is set to the actual
     * error text (internationalized received using the error code).
     * 
     * @param code
     *            the error code
     * @param args
     *            the arguments for the message (may be <code>null</code>)
     */
    public SupportingDocumentException(String code, Object[] args)
    {
        // The message is resolved twice with the same code and args and passed as both message
        // arguments of the base constructor, so the two always match.
        super(code, SupportingDocumentMessages.getAccessor().getMessage(code, args), SupportingDocumentMessages.getAccessor().getMessage(code, args));
    }

}

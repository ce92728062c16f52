/*
 * Base of the standards exceptions: turns an error code plus its arguments into message text
 * through the StandardsMessages accessor and hands both to the coded parent.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsMessages;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

public class StandardException extends AbstractCodedCheckedException
{
    private static final long serialVersionUID = 1L;

    public StandardException(String errorCode, Object[] messageArgs)
    {
        // The message is looked up twice and the same text is passed as both the parent's second
        // and third arguments.
        super(errorCode, StandardsMessages.getAccessor().getMessage(errorCode, messageArgs), StandardsMessages
                .getAccessor().getMessage(errorCode, messageArgs));
    }
}

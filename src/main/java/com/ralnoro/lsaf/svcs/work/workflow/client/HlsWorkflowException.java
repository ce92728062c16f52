/*
 * General checked exception for workflow failures; the four constructors combine a developer
 * message with an optional localized message and an optional cause and pass them to
 * AbstractCheckedException, adding no state.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class HlsWorkflowException extends AbstractCheckedException {

    private static final long serialVersionUID = -6527960895342747408L;

    public HlsWorkflowException(String developerMessage) {
        super(developerMessage);
    }

    public HlsWorkflowException(String developerMessage, String localizedMessage) {
        super(developerMessage, localizedMessage);
    }

    public HlsWorkflowException(String developerMessage, Throwable exception) {
        super(developerMessage, exception);
    }

    public HlsWorkflowException(String developerMessage, String localizedMessage, Throwable exception) {
        super(developerMessage, localizedMessage, exception);
    }
}

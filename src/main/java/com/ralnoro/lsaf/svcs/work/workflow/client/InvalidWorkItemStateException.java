package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when a work item is in a state that does not allow the requested operation.
 * An optional message code can be supplied alongside the developer message.
 */
public class InvalidWorkItemStateException extends AbstractCheckedException {

    private static final long serialVersionUID = -6527960895342747408L;

    private String messageCode;

    /**
     * The argument is handed to the base class as the developer message.
     */
    public InvalidWorkItemStateException(String workItemId) {
        super(workItemId);
    }

    public InvalidWorkItemStateException(String workItemId, String messageCode) {
        super(workItemId);
        // Only this constructor sets the code, and there is no setter, so it is null otherwise.
        this.messageCode = messageCode;
    }

    public InvalidWorkItemStateException(String workItemId, Throwable exception) {
        super(workItemId, exception);
    }

    public String getMessageCode() {
        return messageCode;
    }

}

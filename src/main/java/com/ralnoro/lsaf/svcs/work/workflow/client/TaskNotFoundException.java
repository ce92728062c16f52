/*
 * Thrown by lookups such as getTaskByIdentifier when the task is not found; it keeps no state of
 * its own.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

public class TaskNotFoundException extends FlowElementNotFoundException {
    private static final long serialVersionUID = 1L;

    /**
     * Each constructor passes its message key, and any details or root cause, unchanged to the
     * matching superclass constructor.
     */
    public TaskNotFoundException(String msgKey) {
        super(msgKey);
    }

    public TaskNotFoundException(String msgKey, String details, Throwable rootCause) {
        super(msgKey, details, rootCause);
    }

    public TaskNotFoundException(String msgKey, String details) {
        super(msgKey, details);
    }

    public TaskNotFoundException(String msgKey,  Throwable rootCause) {
        super(msgKey, rootCause);
    }
}

/*
 * Checked exception for a task that cannot be found; each constructor hands its developer message,
 * and optionally a localized message and a cause, straight to AbstractCheckedException and keeps
 * no state of its own.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class TaskNotFoundException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;

    public TaskNotFoundException(String developerMessage) {
        super(developerMessage);
    }

    /**
     * The order is developer message, localized message, then cause; each two-argument overload
     * takes either the localized message or the cause.
     */
    public TaskNotFoundException(String developerMessage, String localizedMessage, Throwable exception) {
        super(developerMessage, localizedMessage, exception);
    }

    public TaskNotFoundException(String developerMessage, String localizedMessage) {
        super(developerMessage, localizedMessage);
    }

    public TaskNotFoundException(String developerMessage, Throwable exception) {
        super(developerMessage, exception);
    }
}

/*
 * Abstract base for batch repository failures that carries an ActionStatus next to the message, so
 * one exception can report the status of a whole batch action.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;

public abstract class BatchRepositoryException extends RepositoryException {
    private static final long serialVersionUID = 1L;
    /**
     * Assigned once in the constructor; it is never checked for null, so getActionStatus may
     * return null.
     */
    private final ActionStatus actionStatus;

    public BatchRepositoryException(ActionStatus actionStatus, String message) {
        super(message);
        this.actionStatus = actionStatus;
    }

    public ActionStatus getActionStatus() {
        return actionStatus;
    }
}

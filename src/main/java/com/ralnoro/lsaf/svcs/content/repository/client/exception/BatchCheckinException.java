/*
 * Batch check-in failure that passes its ActionStatus and message unchanged to
 * BatchRepositoryException, where getActionStatus exposes the status.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;

public class BatchCheckinException extends BatchRepositoryException {
    private static final long serialVersionUID = 1L;

    public BatchCheckinException(ActionStatus actionStatus, String message) {
        super(actionStatus, message);
    }
}

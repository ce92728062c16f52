package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Exception to indicate that a process definition cannot be deleted as it has existing dependent entities
 *
 */
public class ProcessDefinitionReferencedException extends AbstractRuntimeException {

    /**
     * Unchecked, unlike the other workflow exceptions here, so callers need not declare it.
     */
    private static final long serialVersionUID = 7096362499776114763L;

    public ProcessDefinitionReferencedException(String message) {
        super(message);
    }
}

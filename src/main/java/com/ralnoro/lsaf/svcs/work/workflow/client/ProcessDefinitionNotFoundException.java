/*
 * Checked exception carrying only a developer message, declared by the process definition lookups
 * for the case where no definition matches.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class ProcessDefinitionNotFoundException extends AbstractCheckedException {

    private static final long serialVersionUID = 7096362499776114763L;

    public ProcessDefinitionNotFoundException(String developerMessage) {
        super(developerMessage);
    }
}

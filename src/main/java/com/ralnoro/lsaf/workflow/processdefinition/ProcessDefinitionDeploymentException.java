package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Exception thrown when there is an error deploying a process definition.
 */
public class ProcessDefinitionDeploymentException extends AbstractCheckedException {
    private static final long serialVersionUID = 4815977294507478825L;

    /**
     * Thrown by deployProcessDefinitionFromRepository. It carries only a message, with no cause.
     */
    public ProcessDefinitionDeploymentException(String message) {
		super(message);
	}
}

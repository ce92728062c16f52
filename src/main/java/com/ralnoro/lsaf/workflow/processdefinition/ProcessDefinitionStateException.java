package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Exception thrown for illegal changes on a ProcessDefinition state.
 */
public class ProcessDefinitionStateException extends AbstractCheckedException {
	private static final long serialVersionUID = -1394552472795768073L;

	/**
	 * Raised by activate and suspend when the BPMN engine rejects the state transition. It carries
	 * a message only.
	 */
	public ProcessDefinitionStateException(String message) {
		super(message);
	}
}

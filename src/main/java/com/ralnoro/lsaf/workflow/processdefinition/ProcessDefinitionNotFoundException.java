/*
 * Message-only exception that ProcessDefinitionService methods declare when no process definition
 * matches a given id or key.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ProcessDefinitionNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 6978771420448246905L;

	public ProcessDefinitionNotFoundException(String message) {
		super(message);
	}

}

/*
 * Message-only exception that ProcessDefinitionService.updateProcessDefinitionMapping declares
 * when a mapping update does not go through.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ProcessDefinitionMappingUpdateException extends AbstractCheckedException {

	private static final long serialVersionUID = 7939514209712148669L;

	public ProcessDefinitionMappingUpdateException(String message) {
		super(message);
	}
}

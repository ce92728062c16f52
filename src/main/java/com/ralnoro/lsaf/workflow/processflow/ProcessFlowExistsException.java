/*
 * Checked exception declared by createProcessFlow, updateProcessFlow and copyProcessFlow in
 * ProcessFlowService.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ProcessFlowExistsException extends AbstractCheckedException {

	private static final long serialVersionUID = 8654755381363995995L;

	public ProcessFlowExistsException(String message) {
		super(message);
	}

}

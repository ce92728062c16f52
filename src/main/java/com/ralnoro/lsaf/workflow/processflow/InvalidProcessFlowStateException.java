/*
 * Checked exception that carries only a message; ProcessFlowService.updateProcessFlow declares it
 * among its failures.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class InvalidProcessFlowStateException extends AbstractCheckedException {

	private static final long serialVersionUID = 5887297169618781040L;

	public InvalidProcessFlowStateException(String message) {
		super(message);
	}

}

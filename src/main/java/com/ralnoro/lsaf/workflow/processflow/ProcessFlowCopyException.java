/*
 * Checked exception holding only a message; ProcessFlowService.copyProcessFlow declares it.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ProcessFlowCopyException extends AbstractCheckedException {

	private static final long serialVersionUID = -4180785254253662953L;

	public ProcessFlowCopyException(String message) {
		super(message);
	}

}

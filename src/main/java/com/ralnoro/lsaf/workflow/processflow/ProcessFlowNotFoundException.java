/*
 * Checked exception declared by ProcessFlowService methods that read, change or copy a single
 * flow.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ProcessFlowNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = -7418850275516540707L;

	public ProcessFlowNotFoundException(String message) {
		super(message);
	}

}

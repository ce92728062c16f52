/*
 * Checked exception carrying only a message on top of AbstractCheckedException.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ProcessFlowElementNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = -2108572048647827784L;

	public ProcessFlowElementNotFoundException(String message) {
		super(message);
	}

}

/*
 * Checked exception declared only by ProcessFlowService.createProcessFlowManifest, carrying just a
 * message.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ProcessFlowManifestCreateException extends AbstractCheckedException {

	private static final long serialVersionUID = 6530708554398661530L;

	public ProcessFlowManifestCreateException(String message) {
		super(message);
	}

}

/*
 * Checked exception declared by several ProcessFlowService methods and extended by
 * ProcessFlowContextNotFoundException.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ProcessFlowException extends AbstractCheckedException {

	private static final long serialVersionUID = 6627015759033362113L;

	public ProcessFlowException(String message) {
		super(message);
	}
}

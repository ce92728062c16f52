/*
 * Checked exception declared by ProcessFlowService.search and getSearchResults, carrying only a
 * message.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ProcessFlowSearchException extends AbstractCheckedException {

	private static final long serialVersionUID = 5467854645473068405L;

	public ProcessFlowSearchException(String message) {
		super(message);
	}

}

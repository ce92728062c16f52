/*
 * Message-only exception that AutoFlowService.createAutoFlow declares when an auto flow cannot
 * start because of setup data or mappings.
 */
package com.ralnoro.lsaf.workflow.autoflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class AutoFlowSetupException extends AbstractCheckedException {
    private static final long serialVersionUID = 6011582924639717887L;

    public AutoFlowSetupException(String message) {
		super(message);
	}
}

/*
 * Carries an auto flow failure as a message only; AutoFlowService.createAutoFlow declares it for
 * application errors other than setup problems.
 */
package com.ralnoro.lsaf.workflow.autoflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class AutoFlowException extends AbstractCheckedException {
    private static final long serialVersionUID = -7187911324900223538L;

    public AutoFlowException(String message) {
		super(message);
	}
}

/*
 * Message-only subtype, so a catch of AutoProcessFlowException also catches this one.
 */
package com.ralnoro.lsaf.svcs.work.autoflow.client;

public class AutoProcessFlowAssociationException extends AutoProcessFlowException {

	private static final long serialVersionUID = 1L;

	public AutoProcessFlowAssociationException(final String message) {
		super(message);
	}

}

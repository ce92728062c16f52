/*
 * Checked exception that carries only a message and adds nothing beyond the shared
 * AbstractCheckedException base.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class InvalidRecipientException extends AbstractCheckedException {

	private static final long serialVersionUID = 7334648823071171583L;

	public InvalidRecipientException(String message) {
		super(message);
	}
}

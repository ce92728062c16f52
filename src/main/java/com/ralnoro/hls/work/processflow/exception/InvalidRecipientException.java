/*
 * Checked exception about a recipient, with only a message constructor, so no cause can be chained
 * through it.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

public class InvalidRecipientException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;

	public InvalidRecipientException(String message) {
		super(message);
	}

}

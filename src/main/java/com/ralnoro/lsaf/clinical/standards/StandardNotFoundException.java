/*
 * Checked exception carrying only a message, declared by the StandardsService operations that look
 * up one standard.
 */
package com.ralnoro.lsaf.clinical.standards;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class StandardNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 4117051659406917630L;

	public StandardNotFoundException(String message) {
		super(message);
	}

}

/*
 * Checked exception for a missing snippet. It keeps the requested identifier apart from the
 * message, so callers can read it through getIdentifier without parsing text.
 */
package com.ralnoro.lsaf.svcs.core.prefs.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when no code snippet has the requested identifier.
 */
public class SnippetNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	private final String identifier;

	public SnippetNotFoundException(final String identifier, final String message) {
		super(message);
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}

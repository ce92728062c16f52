package com.ralnoro.lsaf.svcs.core.prefs.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when a shortcut cannot be added because one of that name exists.
 */
public class ShortcutExistsException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	private final String name;

	public ShortcutExistsException(final String name, final String message) {
		super(message);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

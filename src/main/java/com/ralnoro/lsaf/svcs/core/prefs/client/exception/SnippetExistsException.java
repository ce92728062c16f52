package com.ralnoro.lsaf.svcs.core.prefs.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when a code snippet cannot be created because one of that category and name exists.
 */
public class SnippetExistsException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	private final String category;

	private final String name;

	public SnippetExistsException(final String category, final String name, final String message) {
		super(message);
		this.category = category;
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}
}

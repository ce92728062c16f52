package com.ralnoro.lsaf.svcs.execution.results.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Indicates that a job manifest file could not be read.
 */
public class ManifestFormatException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public ManifestFormatException(String message) {
		super(message);
	}
}

package com.ralnoro.lsaf.svcs.clinical.common.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Checked exception for a failed export of clinical metadata (data sets, files).
 */
public class ExportException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public ExportException(String message) {
		super(message);
	}

	public ExportException(String message, Throwable cause) {
		super(message, cause);
	}
}

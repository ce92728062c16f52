package com.ralnoro.hls.security.audit.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when audit entries cannot be searched or read.
 */
public class AuditEntrySearchException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	/**
	 * The path of the audited item concerned, or null.
	 */
	private final String path;

	public AuditEntrySearchException(String message) {
		super(message);
		this.path = null;
	}

	public AuditEntrySearchException(String path, String message, Throwable cause) {
		super(message, cause);
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}

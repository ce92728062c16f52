package com.ralnoro.lsaf.svcs.security.audit.client.exception;

/**
 * Thrown when audit entries cannot be searched, such as when search results no longer exist.
 */
public class AuditEntrySearchException extends AuditSearchException {

	private static final long serialVersionUID = 1L;

	public AuditEntrySearchException(final String message) {
		super(message);
	}
}

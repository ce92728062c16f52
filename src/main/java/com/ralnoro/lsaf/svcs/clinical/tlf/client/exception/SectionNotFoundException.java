/*
 * Checked section exception with only a message; TlfService declares it on its section and TLF
 * lookups.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client.exception;

public class SectionNotFoundException extends SectionException {

	private static final long serialVersionUID = 1L;

	public SectionNotFoundException(String message) {
		super(message);
	}
}

/*
 * Concrete TLF exception that adds nothing beyond its constructor message.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client.exception;

public class TlfExistsException extends TlfException {

	private static final long serialVersionUID = 1L;

	public TlfExistsException(String message) {
		super(message);
	}
}

/*
 * Concrete TLF exception with only a message; TlfService declares it on getTlfById and
 * setSectionsAndTlfs.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client.exception;

public class TlfNotFoundException extends TlfException {

	private static final long serialVersionUID = 1L;

	public TlfNotFoundException(String message) {
		super(message);
	}
}

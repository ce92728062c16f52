/*
 * Not-found exception that also keeps the id that failed to match, which handlers read back
 * through getId.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public class ModelIdNotFoundException extends ModelNotFoundException {

	private static final long serialVersionUID = 1L;
	
	private final String id;

	public ModelIdNotFoundException(String id, String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
		this.id = id;
	}

	public String getId() {
		return id;
	}

}

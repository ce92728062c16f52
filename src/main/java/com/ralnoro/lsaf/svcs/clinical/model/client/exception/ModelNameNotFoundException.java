/*
 * Not-found exception that also keeps the model name that failed to match, which handlers read
 * back through getName.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public class ModelNameNotFoundException extends ModelNotFoundException {

	private static final long serialVersionUID = 1L;
	
	private final String name;

	public ModelNameNotFoundException(String name, String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
		this.name = name;
	}

	public String getName() {
		return name;
	}

}

/*
 * Value-list not-found exception that keeps the missing value-list name; it sits under
 * ModelValueListNotFoundException, not under ModelNotFoundException.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public class ModelValueListNameNotFoundException extends ModelValueListNotFoundException {

	private static final long serialVersionUID = 1L;
	
	private final String name;

	public ModelValueListNameNotFoundException(String name, String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
		this.name = name;
	}

	public String getName() {
		return name;
	}

}

package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

/**
 * Exception thrown by the standard service when a standard cannot be found by name.
 */
public class StandardNameNotFoundException extends StandardNotFoundException {

	private static final long serialVersionUID = 1L;

	private final String name;

	public StandardNameNotFoundException(String name) {
		// The name is both the single argument for the localized message key and the value kept
		// for getName().
		super("standard.get.error.name.not.found", new String[]{name});
		this.name = name;
	}
	
	/**
	 * Returns the name of the standard that could not be found.
	 * @return the name of the standard that could not be found
	 */
	public String getName() {
		return name;
	}
}

package com.ralnoro.lsaf.svcs.core.validation.client;

/**
 * Validates the objects given to the services against their rules.
 */
public interface ValidationService {

	/**
	 * @throws ValidationException if the object breaks a rule
	 */
	public void validate(Object object);
}

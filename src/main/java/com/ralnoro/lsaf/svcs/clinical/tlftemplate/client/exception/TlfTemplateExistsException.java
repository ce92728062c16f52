/*
 * Checked exception under TlfTemplateException, declared by the service's create and update
 * methods.
 */
package com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception;

public class TlfTemplateExistsException extends TlfTemplateException {

	private static final long serialVersionUID = 1L;

	public TlfTemplateExistsException(String message) {
		super(message);

	}

}

/*
 * Checked exception under TlfTemplateException, declared by the service's id-based get, update and
 * delete methods.
 */
package com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception;

public class TlfTemplateNotFoundException extends TlfTemplateException {

	private static final long serialVersionUID = 1L;

	public TlfTemplateNotFoundException(String message) {
		super(message);

	}
}

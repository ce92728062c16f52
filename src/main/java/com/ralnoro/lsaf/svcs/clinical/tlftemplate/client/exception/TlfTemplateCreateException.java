/*
 * Checked exception under TlfTemplateException for template creation errors; it carries only a
 * message.
 */
package com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception;

public class TlfTemplateCreateException extends TlfTemplateException{

	private static final long serialVersionUID = 1L;
	
	public TlfTemplateCreateException(String message) {
		super(message);
	}
}

/*
 * Checked exception under TlfTemplateException for template update errors; it carries only a
 * message.
 */
package com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception;

public class TlfTemplateUpdateException extends TlfTemplateException{

	private static final long serialVersionUID = 1L;
	
	public TlfTemplateUpdateException(String message) {
		super(message);
	}
}

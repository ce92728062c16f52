/*
 * Checked exception for validation-report errors. Its four constructors pass the message, an
 * optional localized message and an optional cause straight to AbstractCheckedException and add no
 * state.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class ValidationReportException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;
	public ValidationReportException(String message) {
		super(message);
	}
	public ValidationReportException(String message, String localizedMessage, Throwable cause) {
		super(message, localizedMessage, cause);
	}
	public ValidationReportException(String message, String localizedMessage) {
		super(message, localizedMessage);
	}
	public ValidationReportException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
	
}

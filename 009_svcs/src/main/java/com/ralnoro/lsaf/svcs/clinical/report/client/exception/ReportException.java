/*
 * Coded exception type that hands its error code and message straight to
 * AbstractCodedCheckedException and adds nothing else.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

public class ReportException extends AbstractCodedCheckedException {

	private static final long serialVersionUID = 1L;

	public ReportException(String errorCode, String message) {
		super(errorCode, message);
	}

}

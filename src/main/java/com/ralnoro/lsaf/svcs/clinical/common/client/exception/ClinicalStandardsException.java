/*
 * Checked exception holding a fixed ClinicalStandardsErrorCode, plus optional details and
 * remediation text that stay null until their setters are called. includeStackTrace starts as
 * true. Only the boolean constructor or setIncludeStackTrace can turn it off, and the constructor
 * that takes a cause leaves it true.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

import java.util.List;

public class ClinicalStandardsException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	private final ClinicalStandardsErrorCode errorCode;
	private List<String> details;
	private String remediation;
	private boolean includeStackTrace = true;

	
	/**
	 * @param message
	 * @param errorCode
	 */
	public ClinicalStandardsException(String message, ClinicalStandardsErrorCode errorCode) {
		super(message);
		this.errorCode = errorCode;
	}


	/**
	 * This is the only constructor that can set includeStackTrace to false at creation.
	 */
	public ClinicalStandardsException(String message, ClinicalStandardsErrorCode errorCode, boolean includeStackTrace) {
		super(message);
		this.errorCode = errorCode;
		this.includeStackTrace = includeStackTrace;
	}

	
	/**
	 * @param message
	 * @param errorCode
	 * @param t the cause
	 */
	public ClinicalStandardsException(String message, ClinicalStandardsErrorCode errorCode, Throwable t) {
		// The cause goes to the parent together with the message, and the stack-trace flag keeps
		// its default of true.
		super(message, t);
		this.errorCode = errorCode;
	}


	/**
	 * @return the errorCode
	 */
	public ClinicalStandardsErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the remediation
	 */
	public String getRemediation() {
		return remediation;
	}

	/**
	 * @param remediation the remediation to set
	 */
	public void setRemediation(String remediation) {
		this.remediation = remediation;
	}

	
	public List<String> getDetails() {
		return details;
	}
	
	/**
	 * @param details the details to set
	 */
	public void setDetails(List<String> details) {
		this.details = details;
	}


	public boolean isIncludeStackTrace() {
		return includeStackTrace;
	}


	public void setIncludeStackTrace(boolean includeStackTrace) {
		this.includeStackTrace = includeStackTrace;
	}

}

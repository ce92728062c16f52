package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.io.Serializable;

/**
 * Result of a validation that writes a report: the validation result and the path of the report.
 */
public class ValidationReportResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ValidationResult validationResult;
	private final String validationReportPath;

	public ValidationReportResult(ValidationResult validationResult, String validationReportPath) {
		this.validationResult = validationResult;
		this.validationReportPath = validationReportPath;
	}

	public ValidationResult getValidationResult() {
		return validationResult;
	}

	public String getValidationReportPath() {
		return validationReportPath;
	}
}

package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.io.Serializable;

/**
 * Base of the results of clinical updates: the validation result, if validation was performed, and the path of the
 * folder holding the generated validation report.
 */
public class ClinicalUpdateResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private ValidationResult validationResult;
	private String validationReportPath;

	public ClinicalUpdateResult() {
	}

	public ClinicalUpdateResult(ValidationResult validationResult) {
		this.validationResult = validationResult;
	}

	public ValidationResult getValidationResult() {
		return validationResult;
	}

	public void setValidationResult(ValidationResult validationResult) {
		this.validationResult = validationResult;
	}

	public String getValidationReportPath() {
		return validationReportPath;
	}

	public void setValidationReportPath(String validationReportPath) {
		this.validationReportPath = validationReportPath;
	}
}

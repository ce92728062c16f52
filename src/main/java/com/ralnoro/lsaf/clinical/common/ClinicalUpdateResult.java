package com.ralnoro.lsaf.clinical.common;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.ValidationResult;

import java.io.Serializable;

/**
 * Holds the outcome of a clinical update: the validation result and where the generated validation
 * report was stored. The fields are set only by the constructor and have no setters.
 */
public class ClinicalUpdateResult implements Serializable
{
	private static final long serialVersionUID = -1655707384571324259L;
	
	private ValidationResult validationResult;
	private String validationReportPath;
	private SourceLocation validationReportSourceLocation;
	
	/**
	 * Any argument may be null; none is checked.
	 */
	public ClinicalUpdateResult(ValidationResult validationResult, String validationReportPath, SourceLocation validationReportSourceLocation) {
		this.validationResult = validationResult;
		this.validationReportPath = validationReportPath;
		this.validationReportSourceLocation = validationReportSourceLocation;
	}

	/**
	 * Result of various validation operations
	 * @return the validationResult
	 */
	public ValidationResult getValidationResult() {
		return validationResult;
	}
	
	/**
	 * Server folder path of the folder containing the generated validation report
	 * @return the validationReportPath
	 */
	public String getValidationReportPath() {
		return validationReportPath;
	}

	/**
	 * Source location containing the generated validation report.
	 * @return the validationReportSourceLocation
	 */
	public SourceLocation getValidationReportSourceLocation() {
		return validationReportSourceLocation;
	}
	
	@Override
	public String toString() {
		return "ClinicalUpdateResult [validationResult=" + validationResult
				+ ", validationReportPath=" + validationReportPath
				+ ", validationReportSourceLocation="
				+ validationReportSourceLocation + "]";
	}
	
	
	

}

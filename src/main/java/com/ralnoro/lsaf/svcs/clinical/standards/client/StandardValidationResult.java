/*
 * Pairs a standard id with the ValidationResult computed for that standard, so the result can be
 * matched to its standard. Both references are final and set only by the constructor, which
 * StandardsServiceImpl.validateStandard calls.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.io.Serializable;

/**
 * The result of the validation of a data standard.
 */
public class StandardValidationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String standardId;
	private final ValidationResult validationResult;

	public StandardValidationResult(String standardId, ValidationResult validationResult) {
		this.standardId = standardId;
		this.validationResult = validationResult;
	}

	public String getStandardId() {
		return standardId;
	}

	public ValidationResult getValidationResult() {
		return validationResult;
	}
}

package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

/**
 * Contains an created standard descriptor and a validation result
 *
 */
public class StandardDescriptorCreateResult extends ClinicalUpdateResult {

	private static final long serialVersionUID = 1L;

	/** The standard descriptor. */
	private StandardDescriptor standardDescriptor;

	/**
	 * Instantiates a new standard descriptor create result.
	 *
	 * @param standardDescriptor the standard descriptor
	 * @param validationResult the validation result
	 */
	public StandardDescriptorCreateResult(StandardDescriptor standardDescriptor, ValidationResult validationResult){
		setValidationResult(validationResult);
		setStandardDescriptor(standardDescriptor);
	}

	public StandardDescriptorCreateResult(StandardDescriptor standardDescriptor){
		// Sets no validation result here. hasWarnings is false whenever getValidationResult
		// returns null.
		setStandardDescriptor(standardDescriptor);
	}

	/**
	 * Returns the standard descriptor.
	 *
	 * @return the standard descriptor
	 */
	public StandardDescriptor getStandardDescriptor() {
		return standardDescriptor;
	}

	/**
	 * Sets the standard descriptor.
	 *
	 * @param standardDescriptor the new standard descriptor
	 */
	public void setStandardDescriptor(StandardDescriptor standardDescriptor) {
		this.standardDescriptor = standardDescriptor;
	}

	/**
	 * Checks for warnings.
	 *
	 * @return true, if warnings
	 */
	public boolean hasWarnings(){
		// A missing validation result means no warnings. Otherwise any warning count above zero
		// means warnings.
		return getValidationResult() != null ? getValidationResult().getWarningCount() > 0 : false;
	}

}

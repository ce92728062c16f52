/*
 * Returns the StandardDescriptor from an update together with an optional ValidationResult and a
 * message code, on top of ClinicalUpdateResult. It matches the create result's shape, and
 * hasWarnings depends only on the validation result's warning count.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

public class StandardDescriptorUpdateResult extends ClinicalUpdateResult {
	
	private static final long serialVersionUID = 1L;
	
	private StandardDescriptor standardDescriptor;

	/**
	 * @param standardDescriptor
	 * @param validationResult
	 */
	public StandardDescriptorUpdateResult(StandardDescriptor standardDescriptor, ValidationResult validationResult) {
		super();
		// Without this call, as in the one-argument constructor, no validation result is stored
		// and hasWarnings reports false.
		setValidationResult(validationResult);
		setStandardDescriptor(standardDescriptor);
	}

	/**
	 * @param standardDescriptor
	 */
	public StandardDescriptorUpdateResult(StandardDescriptor standardDescriptor) {
		super();
		setStandardDescriptor(standardDescriptor);
	}

	/**
	 * @return the standardDescriptor
	 */
	public StandardDescriptor getStandardDescriptor() {
		return this.standardDescriptor;
	}

	/**
	 * @param standardDescriptor
	 *            the standardDescriptor to set
	 */
	public void setStandardDescriptor(StandardDescriptor standardDescriptor) {
		this.standardDescriptor = standardDescriptor;
	}

	/**
	 * @return the hasWarnings
	 */
	public boolean hasWarnings() {
		// Returns true only when a validation result exists and holds at least one warning, so
		// null counts as no warnings.
		return getValidationResult()!=null?getValidationResult().getWarningCount()>0:false;
	}

	/**
	 * No constructor fills this field, so it stays null until a caller sets it.
	 */
	private String messageCode;

	/**
	 * @return the messagekey
	 */
	public String getMessageCode() {
		return messageCode;
	}

	/**
	 * @param messagekey
	 *            the messagekey to set
	 */
	public void setMessageCode(String messagekey) {
		this.messageCode = messagekey;
	}




}

/*
 * Carries the external dictionaries produced by an update from a file, together with the
 * validation result kept by the ClinicalUpdateResult superclass. The first constructor stores the
 * given validation result through the inherited setter; the second sets only the dictionaries.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.Set;

/**
 * @see ClinicalUpdateResult
 * 
 */
public class ExternalDictionaryUpdateResult extends ClinicalUpdateResult {

	private static final long serialVersionUID = 1L;

	private Set<ExternalDictionary> externalDictionaries;

	public ExternalDictionaryUpdateResult(Set<ExternalDictionary> externalDictionaries, ValidationResult validationResult) {
		setValidationResult(validationResult);
		this.externalDictionaries = externalDictionaries;
	}

	/**
	 * Leaves the validation result at whatever the superclass holds by default.
	 */
	public ExternalDictionaryUpdateResult(Set<ExternalDictionary> externalDictionaries) {
		this.externalDictionaries = externalDictionaries;
	}

	public Set<ExternalDictionary> getExternalDictionaries() {
		return externalDictionaries;
	}

	public void setExternalDictionaries(Set<ExternalDictionary> externalDictionaries) {
		this.externalDictionaries = externalDictionaries;
	}
	

}

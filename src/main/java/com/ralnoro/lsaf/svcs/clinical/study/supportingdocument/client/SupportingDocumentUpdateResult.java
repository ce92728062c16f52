package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.Set;

/**
 * Result of an update of the supporting documents of a study: the supporting documents after the update and the
 * validation result, if validation was performed.
 */
public class SupportingDocumentUpdateResult extends ClinicalUpdateResult {

	private static final long serialVersionUID = 1L;

	private Set<SupportingDocument> supportingDocuments;

	public SupportingDocumentUpdateResult(Set<SupportingDocument> supportingDocuments, ValidationResult validationResult) {
		super(validationResult);
		this.supportingDocuments = supportingDocuments;
	}

	public Set<SupportingDocument> getSupportingDocuments() {
		return supportingDocuments;
	}

	public void setSupportingDocuments(Set<SupportingDocument> supportingDocuments) {
		this.supportingDocuments = supportingDocuments;
	}
}

package com.ralnoro.lsaf.svcs.clinical.supportingdocument.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.SupportingDocument;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.List;

/**
 * Result of an update of the supporting documents of a supporting document group from a file: the documents after
 * the update and the validation result, if validation was performed.
 */
public class SupportingDocumentUpdateResult extends ClinicalUpdateResult {

	private static final long serialVersionUID = 1L;

	private List<SupportingDocument> documents;

	public SupportingDocumentUpdateResult(List<SupportingDocument> documents, ValidationResult validationResult) {
		super(validationResult);
		this.documents = documents;
	}

	public List<SupportingDocument> getDocuments() {
		return documents;
	}

	public void setDocuments(List<SupportingDocument> documents) {
		this.documents = documents;
	}
}

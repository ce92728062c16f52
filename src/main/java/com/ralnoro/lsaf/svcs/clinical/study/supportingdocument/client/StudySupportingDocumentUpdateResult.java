package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.List;

/**
 * Result of an update of the supporting documents of a study from a file: the study, the supporting documents after
 * the update and the validation result, if validation was performed.
 */
public class StudySupportingDocumentUpdateResult extends StudyUpdateResult {

	private static final long serialVersionUID = 1L;

	private final List<SupportingDocument> documents;

	public StudySupportingDocumentUpdateResult(Study study, List<SupportingDocument> documents,
			ValidationResult validationResult) {
		super(study, validationResult);
		this.documents = documents;
	}

	public List<SupportingDocument> getDocuments() {
		return documents;
	}
}

package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

/**
 * Result of an update of a study: the study after the update and the validation result, if validation was
 * performed.
 */
public class StudyUpdateResult extends ClinicalUpdateResult {

	private static final long serialVersionUID = 1L;

	private final Study study;

	public StudyUpdateResult(Study study, ValidationResult validationResult) {
		super(validationResult);
		this.study = study;
	}

	public Study getStudy() {
		return study;
	}
}

/*
 * Returns the outcome of a study code list update: the study and validation result kept by the
 * parent, plus the set of code lists involved.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.Set;

public class StudyCodeListUpdateResult extends StudyUpdateResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored exactly as passed to the constructor or setter; may be null.
	 */
	protected Set<StudyCodeList> codeLists;

	public StudyCodeListUpdateResult(Study study,
			Set<StudyCodeList> codeLists, ValidationResult validationResult) {
		super(study, validationResult);
		this.codeLists = codeLists;
	}

	public Set<StudyCodeList> getCodeLists() {
		return codeLists;
	}

	public void setCodeLists(Set<StudyCodeList> codeLists) {
		this.codeLists = codeLists;
	}

}

package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

import java.io.Serializable;
import java.util.Set;

/**
 * The code lists (with their terms) to write into the dictionary of a study.
 */
public class StudyDictionaryUpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String studyId;
	private final Set<StudyCodeList> codeLists;

	public StudyDictionaryUpdateInfo(String studyId, Set<StudyCodeList> codeLists) {
		this.studyId = studyId;
		this.codeLists = codeLists;
	}

	public String getStudyId() {
		return studyId;
	}

	public Set<StudyCodeList> getCodeLists() {
		return codeLists;
	}
}

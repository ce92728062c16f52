/*
 * Coded checked exception that also carries a study id. The id is kept apart from the message
 * arguments and is read back through getStudyId.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

public class StudyCodeListsNotFoundException extends StudyDictionaryException {

	private static final long serialVersionUID = 1L;

	private String studyId;

	public StudyCodeListsNotFoundException(String studyId, String errorCode, Object[] messageArgs) {
		super(errorCode, messageArgs);
		this.studyId = studyId;
	}

	public String getStudyId() {
		return studyId;
	}
}

package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeListDescriptor;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

/**
 * A code list as held in a study, without its terms: the dictionary code list it was taken from, the study and the
 * priority and origin of the code list within the study.
 */
public class StudyCodeListDescriptor extends CodeListDescriptor {

	private static final long serialVersionUID = 1L;

	private String studyId;
	private int priority;
	private int origin;

	public StudyCodeListDescriptor() {
		setTypeId(TypeConstants.TYPE_STUDY_CODE_LIST);
	}

	/**
	 * Copy constructor.
	 */
	public StudyCodeListDescriptor(StudyCodeListDescriptor codeList) {
		super(codeList);
		setTypeId(TypeConstants.TYPE_STUDY_CODE_LIST);
		this.studyId = codeList.getStudyId();
		this.priority = codeList.getPriority();
		this.origin = codeList.getOrigin();
	}

	/**
	 * Takes a dictionary code list (without its terms) into a study.
	 */
	public StudyCodeListDescriptor(String studyId, CodeListDescriptor codeList, int priority, int origin) {
		super(codeList);
		setTypeId(TypeConstants.TYPE_STUDY_CODE_LIST);
		this.studyId = studyId;
		this.priority = priority;
		this.origin = origin;
	}

	public String getStudyId() {
		return studyId;
	}

	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}

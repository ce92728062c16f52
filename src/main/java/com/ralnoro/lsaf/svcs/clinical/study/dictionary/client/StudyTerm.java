package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.Term;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

/**
 * A term of a code list as held in a study: the dictionary term it was taken from, the study and the priority and
 * origin of its code list within the study.
 */
public class StudyTerm extends Term {

	private static final long serialVersionUID = 1L;

	private final String studyId;
	private final int priority;
	private final int origin;

	public StudyTerm(String studyId, Term term, int priority, int origin) {
		super(term);
		this.studyId = studyId;
		this.priority = priority;
		this.origin = origin;
	}

	public String getStudyId() {
		return studyId;
	}

	public int getPriority() {
		return priority;
	}

	public int getOrigin() {
		return origin;
	}

	@Override
	public String getTypeId() {
		return TypeConstants.TYPE_STUDY_CODE_LIST_ITEM;
	}
}

package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.Set;

/**
 * The result from an update of Study Tables associated with a Study
 */
public class StudyTableUpdateResult extends StudyUpdateResult {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The study table update result
	 */
	private Set<StudyTable> studyTables;

	/**
	 * Create a new study table update result
	 * 
	 * @param study study
	 * @param tables updated table
	 * @param result validation result
	 */
	public StudyTableUpdateResult(Study study, Set<StudyTable> tables, ValidationResult result) {
		super(study, result);
		// The set is kept by reference, not copied, so later changes the caller makes to it show
		// through getStudyTables; null is stored as given.
		this.studyTables = tables;
	}

	/**
	 * @return the updated study tables
	 */
	public Set<StudyTable> getStudyTables() {
		return studyTables;
	}

	/**
	 * Replaces the set given at construction without a copy or null check.
	 */
	public void setStudyTables(Set<StudyTable> studyTables) {
		this.studyTables = studyTables;
	}

}

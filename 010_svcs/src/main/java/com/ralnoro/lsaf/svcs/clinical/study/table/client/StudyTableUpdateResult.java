package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.Set;

/**
 * Result of a study table update operation. Includes the updated study tables
 * and validation result, if validation was performed.
 *
 */
public class StudyTableUpdateResult extends ClinicalUpdateResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so classes in this package can read and replace it without the accessors.
	 */
	Set<StudyTable> studyTables;
	
	public StudyTableUpdateResult(Set<StudyTable> tables, ValidationResult validationResult) {
		super(validationResult);
		this.studyTables = tables;
	}
	
	/**
	 * Calls the superclass no-argument constructor, so no ValidationResult is passed on this path.
	 */
	public StudyTableUpdateResult(Set<StudyTable> tables) {
		this.studyTables = tables;
	}
	
	public Set<StudyTable> getStudyTables() {
		return studyTables;
	}
	
	public void setStudyTables(Set<StudyTable> studyTables) {
		this.studyTables = studyTables;
	}
}

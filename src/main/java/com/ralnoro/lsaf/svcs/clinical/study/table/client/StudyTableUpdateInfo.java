package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import java.io.Serializable;
import java.util.Set;

/**
 * Class to hold study table data to be used when updating the table metadata.
 *
 */
public class StudyTableUpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String studyId;
	private final String baseStandardName;
	private Set<StudyTable> studyTables;
	/**
	 * Null until set, with no empty default, so callers must null-check both removal sets.
	 */
	private Set<String> removedStudyTables;
	private Set<String> removedTableColumns;
	private final String modelId;

	/**
	 * Constructor
	 * 
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 */
	public StudyTableUpdateInfo(String studyId, String baseStandardName, String modelId) {
		this.studyId = studyId;
		this.baseStandardName = baseStandardName;
		this.modelId = modelId;
	}
	
	/**
	 * Constructor
	 * 
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param studyTables
	 */
	public StudyTableUpdateInfo(String studyId, String baseStandardName, String modelId, Set<StudyTable> studyTables) {
		// Chains so the final identity fields are set in one place. The table set is kept as
		// given.
		this(studyId, baseStandardName, modelId);
		this.studyTables = studyTables;
	}
	
	public Set<StudyTable> getStudyTables() {
		return studyTables;
	}

	public void setStudyTables(Set<StudyTable> studyTables) {
		this.studyTables = studyTables;
	}
	
	public Set<String> getRemovedStudyTables() {
		return removedStudyTables;
	}

	/**
	 * Set study tables that were removed
	 * 
	 * @param removedStudyTables
	 */
	public void setRemovedStudyTables(Set<String> removedStudyTables) {
		this.removedStudyTables = removedStudyTables;
	}
	
	public Set<String> getRemovedTableColumns() {
		return removedTableColumns;
	}

	/**
	 * Set table columns that were removed from its table
	 * 
	 * @param removedTableColumns
	 */
	public void setRemovedTableColumns(Set<String> removedTableColumns) {
		this.removedTableColumns =removedTableColumns;
	}

	public String getStudyId() {
		return studyId;
	}

	public String getBaseStandardName() {
		return baseStandardName;
	}

	/**
	 * Get the model id for this StudyTableUpdateInfo
	 * 
	 * @return
	 */
	public String getModelId() {
		return modelId;
	}		
}

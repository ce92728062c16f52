package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;

import java.io.Serializable;
import java.util.Set;

/**
 * Study compare information.
 */
public class StudyCompareSelectionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String standardType;

	private String baseStandardName;

	private String modelId;

	/**
	 * The study that the studies in compareStudyIds are compared against.
	 */
	private String referenceStudyId;

	/**
	 * Null until set. Unlike the analysis info classes, no empty set is created, so check for null
	 * before iterating.
	 */
	private Set<String> compareStudyIds;

	/**
	 * The components to compare. Null until set, and each StudyComponent appears at most once.
	 */
	private Set<StudyComponent> components;

	/**
	 * Output file settings for the comparison. Null until set.
	 */
	private ExportFileCreateInfo exportFileCreateInfo;

	/**
	 * Returns the reference study.
	 * @return the reference study
	 */
	public String getReferenceStudyId() {
		return referenceStudyId;
	}

	/**
	 * Sets the reference study.
	 * @param referenceStudyId the reference study to set
	 */
	public void setReferenceStudyId(String referenceStudyId) {
		this.referenceStudyId = referenceStudyId;
	}

	/**
	 * Returns the comparable studies.
	 * @return the comparable studies
	 */
	public Set<String> getCompareStudyIds() {
		// Returns the held set itself, not a copy.
		return compareStudyIds;
	}

	/**
	 * Sets the comparable studies.
	 * @param compareStudyIds the comparable studies
	 */
	public void setCompareStudyIds(Set<String> compareStudyIds) {
		this.compareStudyIds = compareStudyIds;
	}

	/**
	 * Returns the standard type.
	 * @return the standard type
	 */
	public String getStandardType() {
		return standardType;
	}

	/**
	 * Sets the standard type.
	 * @param standardType the standard type to set
	 */
	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}

	/**
	 * Returns the base standard name.
	 * @return the base standard name
	 */
	public String getBaseStandardName() {
		return baseStandardName;
	}

	/**
	 * Sets the base standard name.
	 * @param baseStandardName the standard name to set
	 */
	public void setBaseStandardName(String baseStandardName) {
		this.baseStandardName = baseStandardName;
	}

	/**
	 * Returns the model ID.
	 * @return the model ID
	 */
	public String getModelId() {
		return modelId;
	}

	/**
	 * Sets the model ID.
	 * @param modelId the model ID to set
	 */
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	/**
	 * Returns the components.
	 * @return the components
	 */
	public Set<StudyComponent> getComponents() {
		return components;
	}

	/**
	 * Sets the components.
	 * @param components the components to set
	 */
	public void setComponents(Set<StudyComponent> components) {
		this.components = components;
	}

	/**
	 * Returns the export file create information.
	 * @return the export file create information
	 */
	public ExportFileCreateInfo getExportFileCreateInfo() {
		return exportFileCreateInfo;
	}

	/**
	 * Sets the export file create information.
	 * @param exportFileCreateInfo the export file create information to set
	 */
	public void setExportFileCreateInfo(ExportFileCreateInfo exportFileCreateInfo) {
		this.exportFileCreateInfo = exportFileCreateInfo;
	}

}

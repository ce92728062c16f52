package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDataset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model object that contains information about study analysis datasets and is used to transport data between the client
 * and the service.
 */
public class StudyAnalysisDatasetInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list rather than null. setDatasets replaces it with the caller's list,
	 * which may be null.
	 */
	private List<AnalysisDataset> datasets = new ArrayList<AnalysisDataset>();
	
	private String studyId;

	private String baseStandardName;

	private String modelId;

	/**
	 * A primitive long, so a revision that was never set reads as 0, not null.
	 */
	private long revision;

	/**
	 * Returns the revision.
	 * @return the revision
	 */
	public long getRevision() {
		return revision;
	}

	/**
	 * Returns the study ID.
	 * @return the study ID
	 */
	public String getStudyId() {
		return studyId;
	}

	/**
	 * Sets the study ID.
	 * @param studyId the study ID to set
	 */
	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}

	/**
	 * Returns the standard name.
	 * @return the standard name
	 */
	public String getBaseStandardName() {
		return baseStandardName;
	}

	/**
	 * Sets the standard name.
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
	 * Sets the revision.
	 * @param revision the revision to set
	 */
	public void setRevision(long revision) {
		this.revision = revision;
	}

	/**
	 * Returns the datasets.
	 * @return the datasets
	 */
	public List<AnalysisDataset> getDatasets() {
		// Returns the held list itself, so a caller's changes alter this object's state.
		return datasets;
	}

	/**
	 * Sets the datasets.
	 * @param datasets the datasets to set
	 */
	public void setDatasets(List<AnalysisDataset> datasets) {
		this.datasets = datasets;
	}

	@Override
	public String toString() {
		// Each dataset is printed through the list's own toString, so the text grows with the
		// number of datasets.
		return "StudyAnalysisDatasetInfo [studyId=" + studyId + ", baseStandardName=" + baseStandardName + ", modelId=" + modelId
				+ ", revision=" + revision + ", datasets=" + datasets + "]";
	}

}

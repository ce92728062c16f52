package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import java.util.HashSet;
import java.util.Set;

/**
 * Model object that contains a list of study analysis datasets to be updated, added and/or removed relative to an
 * existing list that is referenced by a model ID and revision.
 */
public class StudyAnalysisDatasetUpdateInfo extends StudyAnalysisDatasetInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * IDs of datasets to remove. The set starts empty, so callers can add to it directly, and a
	 * repeated ID is held only once.
	 */
	private Set<String> removedDatasets = new HashSet<String>();

	/**
	 * Returns the IDs of the datasets to be removed.
	 * @return the IDs of the datasets to be removed
	 */
	public Set<String> getRemovedDatasets() {
		return removedDatasets;
	}

	/**
	 * Sets the IDs of the datasets to be removed.
	 * @param removedDatasets the IDs of the datasets to be removed
	 */
	public void setRemovedDatasets(Set<String> removedDatasets) {
		this.removedDatasets = removedDatasets;
	}

	@Override
	public String toString() {
		// Inherited fields are read through their getters, and the runtime class is printed as
		// well.
		return "StudyAnalysisDatasetUpdateInfo [getRevision()=" + getRevision() + ", getStudyId()=" + getStudyId()
				+ ", getBaseStandardName()=" + getBaseStandardName() + ", getModelId()=" + getModelId() + ", getDatasets()="
				+ getDatasets() + ", getClass()=" + getClass() + ", removedDatasets=" + removedDatasets + "]";
	}

}

/*
 * Carries the inherited study analysis dataset information plus a set of dataset names removed in
 * an update. The set starts empty, and the setter stores the caller's set itself. toString lists
 * the inherited fields and then the removed set.
 */
package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import java.util.HashSet;
import java.util.Set;

public class StudyAnalysisDatasetUpdateInfo extends StudyAnalysisDatasetInfo {
	private static final long serialVersionUID = 1L;

	private Set<String> removedDatasets = new HashSet<String>();

	public Set<String> getRemovedDatasets() {
		return removedDatasets;
	}

	public void setRemovedDatasets(Set<String> removedDatasets) {
		this.removedDatasets = removedDatasets;
	}

	@Override
	public String toString() {
		return "StudyAnalysisDatasetUpdateInfo [getRevision()=" + getRevision() + ", getStudyId()=" + getStudyId()
				+ ", getBaseStandardName()=" + getBaseStandardName() + ", getModelId()=" + getModelId()
				+ ", getDatasets()=" + getDatasets() + ", getClass()=" + getClass() + ", removedDatasets="
				+ removedDatasets + "]";
	}
}

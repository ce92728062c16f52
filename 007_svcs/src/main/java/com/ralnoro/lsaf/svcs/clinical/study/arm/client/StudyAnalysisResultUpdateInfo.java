package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import java.util.HashSet;
import java.util.Set;

/**
 * Model object that contains a list of the study analysis results to be updated, added and/or removed relative to an
 * existing list.
 * <p>
 * The identity of an analysis result is determined by a study ID and a TLF ID, within a base standard and a model.
 */
public class StudyAnalysisResultUpdateInfo extends StudyAnalysisResultInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * IDs of results to remove. The set starts empty rather than null, and a repeated ID is held
	 * only once.
	 */
	private Set<String> removedResults = new HashSet<String>();

	/**
	 * Returns the IDs of the results to be removed.
	 * @return the IDs of the results to be removed
	 */
	public Set<String> getRemovedResults() {
		// Returns the held set, not a copy, so callers can add IDs without calling the setter.
		return removedResults;
	}

	/**
	 * Sets the IDs of the results to be removed.
	 * @param removedResults the IDs of the results to be removed
	 */
	public void setRemovedResults(Set<String> removedResults) {
		this.removedResults = removedResults;
	}

	@Override
	public String toString() {
		return "StudyAnalysisResultUpdateInfo [getRevision()=" + getRevision() + ", getStudyId()=" + getStudyId()
				+ ", getBaseStandardName()=" + getBaseStandardName() + ", getModelId()=" + getModelId() + ", getResults()="
				+ getResults() + ", getClass()=" + getClass() + ", getRemovedResults()=" + getRemovedResults() + "]";
	}
}

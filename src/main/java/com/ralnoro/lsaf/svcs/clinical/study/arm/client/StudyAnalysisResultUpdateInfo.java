/*
 * Adds a set of removed result names to the inherited study analysis result information. The set
 * starts empty, and the setter stores the caller's set itself. toString prints the inherited
 * fields followed by the removed results.
 */
package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import java.util.HashSet;
import java.util.Set;

public class StudyAnalysisResultUpdateInfo extends StudyAnalysisResultInfo {
	private static final long serialVersionUID = 1L;

	private Set<String> removedResults = new HashSet<String>();

	public Set<String> getRemovedResults() {
		return removedResults;
	}

	public void setRemovedResults(Set<String> removedResults) {
		this.removedResults = removedResults;
	}

	/**
	 * Delegating here and in equals leaves removedResults out of equality, so updates that differ
	 * only in removed results are equal.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return "StudyAnalysisResultUpdateInfo [getRevision()=" + getRevision() + ", getStudyId()=" + getStudyId()
				+ ", getBaseStandardName()=" + getBaseStandardName() + ", getModelId()=" + getModelId()
				+ ", getResults()=" + getResults() + ", getClass()=" + getClass() + ", getRemovedResults()="
				+ getRemovedResults() + "]";
	}

}

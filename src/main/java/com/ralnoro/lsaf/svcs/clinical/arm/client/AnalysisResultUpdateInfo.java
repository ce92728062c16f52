/*
 * Adds to the result bundle the ids of results to remove, forming the input to
 * AnalysisResultsService.setAnalysisResults.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import java.util.HashSet;
import java.util.Set;

public class AnalysisResultUpdateInfo extends AnalysisResultInfo {
	private static final long serialVersionUID = 1L;
	
	/**
	 * A set that starts empty, so duplicate removal ids collapse to one.
	 */
	private Set<String> removedResults = new HashSet<String>();

	public Set<String> getRemovedResults() {
		return removedResults;
	}
	public void setRemovedResults(Set<String> removedResults) {
		this.removedResults = removedResults;
	}
	
	@Override
	public String toString() {
	    // super.toString() is AnalysisResultInfo's version, and its text is nested inside this
	    // one.
	    return "AnalysisResultsUpdateInfo [removedResults=" + removedResults + ", getRemovedResults()=" + getRemovedResults() + ", getTlfTemplateId()="
	            + getTlfTemplateId() + ", getRevision()=" + getRevision() + ", getResults()=" + getResults() + ", hashCode()=" + hashCode() + ", toString()="
	            + super.toString() + ", getClass()=" + getClass() + "]";
	}
	
}

/*
 * Adds to the dataset bundle the ids of datasets to remove, forming the input to
 * AnalysisResultsService.setAnalysisDatasets.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import java.util.HashSet;
import java.util.Set;

public class AnalysisDatasetUpdateInfo extends AnalysisDatasetInfo {
	private static final long serialVersionUID = 1L;
	
	/**
	 * A set that starts empty, so a removal id given twice is kept only once.
	 */
	private Set<String> removedDatasets = new HashSet<String>();

	public Set<String> getRemovedDatasets() {
		return removedDatasets;
	}
	public void setRemovedDatasets(Set<String> removedDatasets) {
		this.removedDatasets = removedDatasets;
	}
	
	@Override
	public String toString() {
	    // super.toString() is AnalysisDatasetInfo's own override, so that class's full text is
	    // nested inside this one.
	    return "AnalysisDatasetUpdateInfo [removedDatasets=" + removedDatasets + ", getRemovedDatasets()=" + getRemovedDatasets() + ", getTlfTemplateId()="
	            + getTlfTemplateId() + ", getRevision()=" + getRevision() + ", getDatasets()=" + getDatasets() + ", toString()=" + super.toString()
	            + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + "]";
	}
	
}

/*
 * Carries the inherited template ID, revision and dataset list together with a set of dataset
 * names marked for removal.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used to update analysis datasets associated to a study
 *
 */
public class AnalysisDatasetUpdateInfo extends AnalysisDatasetInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * set of dataset names to be removed
	 */
	private Set<String> removedDatasets = new HashSet<>();

	/**
	 * Returns the stored set itself rather than a copy, so callers can add names to it directly;
	 * it starts empty rather than null.
	 */
	public Set<String> getRemovedDatasets() 
	{
		return removedDatasets;
	}

	/**
	 * Replaces the set outright; passing null makes the getter return null.
	 */
	public void setRemovedDatasets(Set<String> removedDatasets) 
	{
		this.removedDatasets = removedDatasets;
	}

	@Override
	public String toString() 
	{
		// super.toString() here calls AnalysisDatasetInfo's toString, so the parent's full
		// description is nested inside this output.
		return "AnalysisDatasetUpdateInfo [removedDatasets=" + removedDatasets + ", getRemovedDatasets()=" + getRemovedDatasets() + ", getTlfTemplateId()=" + getTlfTemplateId() + ", getRevision()=" + getRevision() 
		+ ", getDatasets()=" + getDatasets() + ", toString()=" + super.toString() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + "]";
	}
}

/*
 * Carries a tlf template id, a revision number and the analysis datasets under that template, as
 * the serializable bundle returned by AnalysisResultsService.getAnalysisDatasetsByResultIds.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnalysisDatasetInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String tlfTemplateId;
	private long revision;
	/**
	 * Starts empty rather than null; getDatasets hands back this same list, so callers change it
	 * in place unless setDatasets has replaced it.
	 */
	private List<AnalysisDataset> datasets = new ArrayList<AnalysisDataset>();
	
	public String getTlfTemplateId() {
		return tlfTemplateId;
	}
	public void setTlfTemplateId(String tlfTemplateId) {
		this.tlfTemplateId = tlfTemplateId;
	}
	public long getRevision() {
		return revision;
	}
	public void setRevision(long revision) {
		this.revision = revision;
	}
	public List<AnalysisDataset> getDatasets() {
		return datasets;
	}
	public void setDatasets(List<AnalysisDataset> datasets) {
		this.datasets = datasets;
	}
	
	@Override
	public String toString() {
	    // hashCode() and super.toString() here are Object's, since this class overrides neither,
	    // so the text ends with the class name and identity hash.
	    return "AnalysisDatasetInfo [tlfTemplateId=" + tlfTemplateId + ", revision=" + revision + ", datasets=" + datasets
	            + ", getTlfTemplateId()=" + getTlfTemplateId() + ", getRevision()=" + getRevision() + ", getDatasets()=" + getDatasets() + ", getClass()="
	            + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}
	
}

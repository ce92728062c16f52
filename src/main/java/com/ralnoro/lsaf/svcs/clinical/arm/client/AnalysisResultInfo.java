package com.ralnoro.lsaf.svcs.clinical.arm.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The analysis results of the TLFs of a TLF template, with the revision of the template they were read at.
 */
public class AnalysisResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tlfTemplateId;
	private long revision;
	private List<AnalysisResult> results = new ArrayList<AnalysisResult>();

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

	public List<AnalysisResult> getResults() {
		return results;
	}

	public void setResults(List<AnalysisResult> results) {
		this.results = results;
	}
}

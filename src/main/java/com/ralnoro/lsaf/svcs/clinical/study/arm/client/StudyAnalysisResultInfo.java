/*
 * Carries a study's analysis results for one base standard and model, together with the revision
 * of the TLF root they were read from, which a later change to that root must carry.
 */
package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The analysis results of the TLFs of a study, with the revision of the study TLF metadata they were read at.
 */
public class StudyAnalysisResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studyId;
	private String baseStandardName;
	private String modelId;
	/**
	 * Stays 0 when the service finds no TLF root for the study, standard and model.
	 */
	private long revision;
	/**
	 * Starts as an empty list, so a reader with no root gets no results rather than null;
	 * setResults stores the given reference without copying it.
	 */
	private List<AnalysisResult> results = new ArrayList<AnalysisResult>();

	public String getStudyId() {
		return studyId;
	}

	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}

	public String getBaseStandardName() {
		return baseStandardName;
	}

	public void setBaseStandardName(String baseStandardName) {
		this.baseStandardName = baseStandardName;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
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

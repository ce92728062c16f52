package com.ralnoro.lsaf.svcs.clinical.study.tlf.client;

import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The TLFs of a study for one base standard and model, with the revision of the study TLF metadata they were read
 * at.
 */
public class StudyTlfInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String studyId;
	private final String baseStandardName;
	private final String modelId;
	private long revision;
	private List<Tlf> tlfs = new ArrayList<>();

	public StudyTlfInfo(String studyId, String baseStandardName, String modelId) {
		this.studyId = studyId;
		this.baseStandardName = baseStandardName;
		this.modelId = modelId;
	}

	public String getStudyId() {
		return studyId;
	}

	public String getBaseStandardName() {
		return baseStandardName;
	}

	public String getModelId() {
		return modelId;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public List<Tlf> getTlfs() {
		return tlfs;
	}

	public void setTlfs(List<Tlf> tlfs) {
		this.tlfs = tlfs;
	}
}

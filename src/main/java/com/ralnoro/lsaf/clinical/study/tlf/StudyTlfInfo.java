/*
 * Holds a serializable snapshot of a study's TLF list for one base standard and model, together
 * with the revision it was read at. The study, standard and model are fixed at construction. Only
 * the TLF list can be replaced afterwards, through setTlfs. The revision has no setter and stays 0
 * when the three-argument constructor is used.
 */
package com.ralnoro.lsaf.clinical.study.tlf;

import com.ralnoro.lsaf.clinical.tlf.Tlf;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The TLFs of a study for one base standard and model, with the revision they were read at.
 */
public class StudyTlfInfo implements Serializable {

	private static final long serialVersionUID = 3672195087166674798L;

	private final String studyId;
	private final String baseStandardName;
	private final String modelId;
	/**
	 * Starts as an empty list. The five-argument constructor replaces it with the caller's list as
	 * given, so a null passed there is kept.
	 */
	private List<Tlf> tlfs = new ArrayList<Tlf>();
	private long revision;

	public StudyTlfInfo(String studyId, String baseStandardName, String modelId) {
		this.studyId = studyId;
		this.baseStandardName = baseStandardName;
		this.modelId = modelId;
	}

	public StudyTlfInfo(String studyId, String baseStandardName, String modelId, List<Tlf> tlfs, long revision) {
		this.studyId = studyId;
		this.baseStandardName = baseStandardName;
		this.modelId = modelId;
		this.tlfs = tlfs;
		this.revision = revision;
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

	/**
	 * Returns the stored list itself, so a caller's additions or removals change this object's
	 * state.
	 */
	public List<Tlf> getTlfs() {
		return tlfs;
	}

	public void setTlfs(List<Tlf> tlfs) {
		this.tlfs = tlfs;
	}

	public long getRevision() {
		return revision;
	}

	@Override
	public String toString() {
		return "StudyTlfInfo [studyId=" + studyId + ", baseStandardName=" + baseStandardName + ", modelId=" + modelId + ", tlfs=" + tlfs + ", revision=" + revision + "]";
	}
}

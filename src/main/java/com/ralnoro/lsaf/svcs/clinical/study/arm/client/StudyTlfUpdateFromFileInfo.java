package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.TlfUpdateFromFileInfo;

/**
 * Model object that contains information for study TLF update from a file.
 */
public class StudyTlfUpdateFromFileInfo extends TlfUpdateFromFileInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * These fields sit alongside those of TlfUpdateFromFileInfo. None has a default, so the
	 * strings stay null until set.
	 */
	private String studyId;

	private String baseStandardName;

	/**
	 * Per the service contract, this may be a single part such as "132059" or a full section ID
	 * such as "132059-132059-132061".
	 */
	private String modelId;

	/**
	 * A primitive long, so a revision that was never set reads as 0.
	 */
	private long revision;

	/**
	 * Returns the study ID.
	 * @return the study ID
	 */
	public String getStudyId() {
		return studyId;
	}

	/**
	 * Sets the study ID.
	 * @param studyId the study ID to set
	 */
	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}

	/**
	 * Returns the standard name.
	 * @return the standard name
	 */
	public String getBaseStandardName() {
		return baseStandardName;
	}

	/**
	 * Sets the standard name.
	 * @param baseStandardName the standard name to set
	 */
	public void setBaseStandardName(String baseStandardName) {
		this.baseStandardName = baseStandardName;
	}

	/**
	 * Returns the model ID.
	 * @return the model ID
	 */
	public String getModelId() {
		return modelId;
	}

	/**
	 * Sets the model ID.
	 * @param modelId the model ID to set
	 */
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	/**
	 * Returns the revision.
	 * @return the revision
	 */
	public long getRevision() {
		return revision;
	}

	/**
	 * Sets the revision.
	 * @param revision the revision to set
	 */
	public void setRevision(long revision) {
		this.revision = revision;
	}
}

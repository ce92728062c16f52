package com.ralnoro.lsaf.svcs.clinical.study.submission.client;

import java.io.Serializable;

/**
 * What a define.xml is created from: the base standard and model of the study metadata, the define version to
 * create and a comment for the define document.
 */
public class DefineSubmissionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String baseStandardName;
	private final String modelId;
	private final String defineVersion;
	private final String comment;

	public DefineSubmissionInfo(String baseStandardName, String modelId, String defineVersion, String comment) {
		this.baseStandardName = baseStandardName;
		this.modelId = modelId;
		this.defineVersion = defineVersion;
		this.comment = comment;
	}

	public String getBaseStandardName() {
		return baseStandardName;
	}

	public String getModelId() {
		return modelId;
	}

	public String getDefineVersion() {
		return defineVersion;
	}

	public String getComment() {
		return comment;
	}
}

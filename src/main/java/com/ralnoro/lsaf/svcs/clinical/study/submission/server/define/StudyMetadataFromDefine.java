package com.ralnoro.lsaf.svcs.clinical.study.submission.server.define;

import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeList;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The study metadata read from a define file, as the study submission service returns it: the study's global
 * variables, its code lists and the problems found while reading.
 */
public class StudyMetadataFromDefine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studyName;
	private String studyDescription;
	private String protocolName;
	private final Set<StudyCodeList> codeLists = new LinkedHashSet<StudyCodeList>();
	private final List<ValidationMessage> errors = new ArrayList<ValidationMessage>();

	public String getStudyName() {
		return studyName;
	}

	public void setStudyName(String studyName) {
		this.studyName = studyName;
	}

	public String getStudyDescription() {
		return studyDescription;
	}

	public void setStudyDescription(String studyDescription) {
		this.studyDescription = studyDescription;
	}

	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}

	public Set<StudyCodeList> getCodeLists() {
		return codeLists;
	}

	public List<ValidationMessage> getErrors() {
		return errors;
	}
}

/*
 * Holds a study as a typed identifiable: the id, name and path of its repository container, plus
 * descriptive attributes that stay null until set. The analysis results service builds one with
 * the three-argument constructor from a repository context and passes it to studyDao.loadDetails
 * before returning it.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

/**
 * A clinical study: the repository container of the study (name and path) and the study attributes (study name,
 * description, protocol name, file identifier and study identifier).
 */
public class Study extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * name and path belong to the repository container and are separate from studyName, which is
	 * one of the study attributes.
	 */
	private String name;
	private String path;
	private String studyName;
	private String studyDescription;
	private String protocolName;
	private String fileIdentifier;
	private String studyIdentifier;

	public Study() {
		// Both constructors give the type TYPE_ANALYSIS; this one passes no id.
		super(TypeConstants.TYPE_ANALYSIS);
	}

	public Study(String id, String name, String path) {
		super(TypeConstants.TYPE_ANALYSIS, id);
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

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

	public String getFileIdentifier() {
		return fileIdentifier;
	}

	public void setFileIdentifier(String fileIdentifier) {
		this.fileIdentifier = fileIdentifier;
	}

	public String getStudyIdentifier() {
		return studyIdentifier;
	}

	public void setStudyIdentifier(String studyIdentifier) {
		this.studyIdentifier = studyIdentifier;
	}
}

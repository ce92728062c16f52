/*
 * Carries one study's supporting documents for one source type and source id, with the revision of
 * that stored set. The service fills it on read, and the caller sends the same object back, with
 * its documents edited, to the set method. There the revision goes to the save, and a failed save
 * is reported as a revision change.
 */
package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The supporting documents of a study for one source (base standard and model), with the revision they were read at.
 */
public class StudySupportingDocumentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studyId;
	private String sourceType;
	private String sourceId;
	/**
	 * Revision of the stored set at read time. setSupportingDocuments passes it unchanged to the
	 * DAO save.
	 */
	private long revision;
	/**
	 * Starts empty, and the service always sets a non-null list. setDocuments keeps the caller's
	 * list itself, so later edits, such as the removeIf in the by-tables read, change that same
	 * list.
	 */
	private List<SupportingDocument> documents = new ArrayList<SupportingDocument>();

	public String getStudyId() {
		return studyId;
	}

	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public List<SupportingDocument> getDocuments() {
		return documents;
	}

	public void setDocuments(List<SupportingDocument> documents) {
		this.documents = documents;
	}
}

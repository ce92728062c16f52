/*
 * Holds a serializable snapshot of one supporting document group: its group id, the revision it
 * was read at and its documents, as plain state with getters, setters and no checks.
 */
package com.ralnoro.lsaf.svcs.clinical.supportingdocument.client;

import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.SupportingDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The supporting documents of a supporting document group, with the revision of the group they were read at.
 */
public class SupportingDocumentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private long revision;
	/**
	 * Starts as an empty list, so getDocuments gives a non-null list until setDocuments replaces
	 * it by reference, which may also store null.
	 */
	private List<SupportingDocument> documents = new ArrayList<SupportingDocument>();

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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

/*
 * Mutable set of filters for an audit search. It is filled through setters, checked by
 * AuditServiceImpl.getAuditEntriesInfoByQuery, and then copied field by field into the client
 * query by AuditHelper.
 */
package com.ralnoro.hls.security.audit;

import java.io.Serializable;
import java.util.List;

/**
 * Criteria of an audit entry query. Unset criteria do not restrict the result; set ones must have text.
 */
public class AuditEntryQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	/**
	 * Lists are stored and handed on as given, without copying; every element must have text, or
	 * the query check fails.
	 */
	private List<String> actions;
	private List<String> sourceTypes;
	/**
	 * For each string criterion, null leaves it unrestricted, while an empty or blank value is
	 * rejected rather than treated as unset.
	 */
	private String sourceIdentifier;
	private String sourceName;
	private String sourceLocation;

	public AuditEntryQuery() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<String> getActions() {
		return actions;
	}

	public void setActions(List<String> actions) {
		this.actions = actions;
	}

	public List<String> getSourceTypes() {
		return sourceTypes;
	}

	public void setSourceTypes(List<String> sourceTypes) {
		this.sourceTypes = sourceTypes;
	}

	public String getSourceIdentifier() {
		return sourceIdentifier;
	}

	public void setSourceIdentifier(String sourceIdentifier) {
		this.sourceIdentifier = sourceIdentifier;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceLocation() {
		return sourceLocation;
	}

	public void setSourceLocation(String sourceLocation) {
		this.sourceLocation = sourceLocation;
	}
}

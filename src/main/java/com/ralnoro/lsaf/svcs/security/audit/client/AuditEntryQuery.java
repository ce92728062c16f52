/*
 * Holds the criteria of an audit entry search as a mutable bean with one getter and setter per
 * field, and its setters keep lists and dates by reference. AuditServiceImpl fills one from an
 * AuditQuery, chooses the privilege check from it and counts its rows. It then stores this same
 * object under a new token and reruns it for each page, so changing it afterwards alters later
 * pages while the stored row count stays as first counted.
 */
package com.ralnoro.lsaf.svcs.security.audit.client;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Criteria of a search of audit entries. Null criteria match everything.
 */
public class AuditEntryQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	private List<String> actions;

	private List<String> sourceTypes;

	/**
	 * Null means a search across all sources, which getAuditEntriesInfoByQuery allows only with
	 * reporting or administrative privilege; a value lets viewing privilege suffice as well.
	 */
	private String sourceIdentifier;

	private String sourceName;

	private String sourceLocation;

	private Date fromDate;

	/**
	 * Replaced with the current time when null or later than now, before the rows are counted.
	 */
	private Date toDate;

	private AuditEntry.Mode mode;

	public AuditEntryQuery() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public List<String> getActions() {
		return actions;
	}

	public void setActions(final List<String> actions) {
		this.actions = actions;
	}

	public List<String> getSourceTypes() {
		return sourceTypes;
	}

	public void setSourceTypes(final List<String> sourceTypes) {
		this.sourceTypes = sourceTypes;
	}

	public String getSourceIdentifier() {
		return sourceIdentifier;
	}

	public void setSourceIdentifier(final String sourceIdentifier) {
		this.sourceIdentifier = sourceIdentifier;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(final String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceLocation() {
		return sourceLocation;
	}

	public void setSourceLocation(final String sourceLocation) {
		this.sourceLocation = sourceLocation;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(final Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(final Date toDate) {
		this.toDate = toDate;
	}

	public AuditEntry.Mode getMode() {
		return mode;
	}

	public void setMode(final AuditEntry.Mode mode) {
		this.mode = mode;
	}
}

/*
 * Immutable record of one audit event: who acted, what action, when, and on which source item.
 * AuditHelper builds it from the client audit entry field by field, and
 * AuditServiceImpl.getAuditEntries returns lists of it a page at a time.
 */
package com.ralnoro.hls.security.audit;

import java.io.Serializable;
import java.util.Date;

/**
 * One audit record: who did which action on which item, and when.
 */
public class AuditEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The value to pass to AuditService.getAuditEntryDetails to fetch the attribute changes
	 * recorded by this entry.
	 */
	private final String identifier;
	/**
	 * Stored and returned as the same Date object, so changes made to it through the getter show
	 * in this entry.
	 */
	private final Date timestamp;
	private final String userId;
	private final String action;
	private final String sourceType;
	private final String sourceIdentifier;
	private final String sourceName;
	private final String sourceLocation;

	public AuditEntry(String identifier, Date timestamp, String userId, String action, String sourceType, String sourceIdentifier, String sourceName, String sourceLocation) {
		this.identifier = identifier;
		this.timestamp = timestamp;
		this.userId = userId;
		this.action = action;
		this.sourceType = sourceType;
		this.sourceIdentifier = sourceIdentifier;
		this.sourceName = sourceName;
		this.sourceLocation = sourceLocation;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getUserId() {
		return userId;
	}

	public String getAction() {
		return action;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getSourceIdentifier() {
		return sourceIdentifier;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getSourceLocation() {
		return sourceLocation;
	}
}

/*
 * Holds the criteria of an audit trail search as plain mutable fields. The search service checks
 * them, may overwrite the end date and the source type list of this same object, and then converts
 * it into the server query that it stores and runs.
 */
package com.ralnoro.lsaf.security.audit;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Criteria of an audit trail search. Criteria left null are not applied.
 */
public class AuditQuery implements Serializable {

	private static final long serialVersionUID = 4366318420245951834L;

	/**
	 * The search rejects a user id, source id, source name or source location that is non-null but
	 * empty or blank.
	 */
	private String userId;
	private List<String> actions;
	/**
	 * The search replaces this field with a copy that has the subtypes of sas:file and sas:context
	 * appended, so the caller's own list object is not changed.
	 */
	private List<String> sourceTypeIds;
	private String sourceId;
	private String sourceName;
	private String sourceLocation;
	private Date fromDate;
	/**
	 * A null end date, or one later than now, is set to the current time by the search; for
	 * example, an end date a day ahead becomes now.
	 */
	private Date toDate;
	private AuditEntry.Mode mode;

	public AuditQuery() {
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

	public List<String> getSourceTypeIds() {
		return sourceTypeIds;
	}

	public void setSourceTypeIds(List<String> sourceTypeIds) {
		this.sourceTypeIds = sourceTypeIds;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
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

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public AuditEntry.Mode getMode() {
		return mode;
	}

	public void setMode(AuditEntry.Mode mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		return "AuditQuery [userId=" + userId + ", actions=" + actions + ", sourceTypeIds=" + sourceTypeIds + ", sourceId=" + sourceId + ", sourceName=" + sourceName + ", sourceLocation=" + sourceLocation + ", fromDate=" + fromDate + ", toDate=" + toDate + ", mode=" + mode + "]";
	}
}

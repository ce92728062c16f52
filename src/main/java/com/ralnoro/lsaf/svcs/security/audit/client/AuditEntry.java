package com.ralnoro.lsaf.svcs.security.audit.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Date;

/**
 * A record of an action done on an object: who did it, when, in which mode, and on which object.
 */
public class AuditEntry extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private Date timestamp;

	private String userId;

	private Mode mode;

	private AuditType auditType;

	private String action;

	private String sourceType;

	private String sourceIdentifier;

	private String sourceName;

	private String sourceLocation;

	public static final String OBJECT_TYPE = "sas:auditEntry";

	/**
	 * The mode of the session the action was done in.
	 */
	public static enum Mode {
		USER, ADMIN, SYSTEM
	}

	/**
	 * The audit trail an entry belongs to.
	 */
	public static enum AuditType {
		GENERAL, SECURITY
	}

	public AuditEntry() {
		super(OBJECT_TYPE);
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(final Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(final Mode mode) {
		this.mode = mode;
	}

	public AuditType getAuditType() {
		return auditType;
	}

	public void setAuditType(final AuditType auditType) {
		this.auditType = auditType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(final String action) {
		this.action = action;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(final String sourceType) {
		this.sourceType = sourceType;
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

	/**
	 * @return the type of the object acted on; same as {@link #getSourceType()}
	 */
	public String getSourceTypeId() {
		return sourceType;
	}

	public void setSourceTypeId(final String sourceTypeId) {
		this.sourceType = sourceTypeId;
	}

	/**
	 * @return the identifier of the object acted on; same as {@link #getSourceIdentifier()}
	 */
	public String getSourceId() {
		return sourceIdentifier;
	}

	public void setSourceId(final String sourceId) {
		this.sourceIdentifier = sourceId;
	}
}

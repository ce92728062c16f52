package com.ralnoro.lsaf.svcs.security.audit.client;

import java.io.Serializable;

/**
 * The outcome of an audit entry search: the token that reads the results, the number of rows and whether the search limit was reached.
 */
public class AuditEntriesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private AuditToken auditToken;

	private int rowCount;

	private boolean limitReached;

	public AuditEntriesInfo() {
	}

	public AuditToken getAuditToken() {
		return auditToken;
	}

	public void setAuditToken(final AuditToken auditToken) {
		this.auditToken = auditToken;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(final int rowCount) {
		this.rowCount = rowCount;
	}

	public boolean isLimitReached() {
		return limitReached;
	}

	public void setLimitReached(final boolean limitReached) {
		this.limitReached = limitReached;
	}
}

package com.ralnoro.hls.security.audit;

import com.ralnoro.hls.common.QueryResultsInfo;

import java.io.Serializable;

/**
 * Summary of one audit query: a token that reaches the stored result rows, plus the total row
 * count.
 */
public class AuditEntriesInfo implements QueryResultsInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private final AuditToken auditToken;
	private final int rowCount;

	public AuditEntriesInfo(AuditToken auditToken, int rowCount) {
		this.auditToken = auditToken;
		this.rowCount = rowCount;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	public AuditToken getAuditToken() {
		return auditToken;
	}

	@Override
	public String toString() {
		return "AuditEntriesInfo [auditToken=" + auditToken + ", rowCount=" + rowCount + "]";
	}
}

package com.ralnoro.hls.security.audit;

import java.io.Serializable;

/**
 * Handle to audit query results stored in the service layer. Pass it to getAuditEntries and clearAuditEntriesInfo.
 */
public class AuditToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identifier;

	public AuditToken(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String toString() {
		return "AuditToken [identifier=" + identifier + "]";
	}
}

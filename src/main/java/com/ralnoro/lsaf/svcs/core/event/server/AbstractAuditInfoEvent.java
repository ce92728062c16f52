/*
 * Base event that pairs a source with a list of audit records and satisfies AuditInfoEvent by
 * returning that list.
 */
package com.ralnoro.lsaf.svcs.core.event.server;

import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.util.List;

public abstract class AbstractAuditInfoEvent<T> extends Event<T> implements AuditInfoEvent {
	private static final long serialVersionUID = 1l;

	private List<AuditInfo> auditInfos;

	public AbstractAuditInfoEvent(T source, List<AuditInfo> auditInfos) {
		super(source);
		// The list is kept as given, not copied or null-checked, so the caller's later changes
		// show through getAuditInfos.
		this.auditInfos = auditInfos;
	}

	@Override
	public List<AuditInfo> getAuditInfos() {
		return auditInfos;
	}
}

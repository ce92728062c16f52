package com.ralnoro.lsaf.svcs.security.audit.server;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry;

import java.util.List;

/**
 * The Interface AuditorService
 * 
 * This class is designed to save the changes identified by the <code>AuditInfo</code> to be persisted in some form that can be later queried.
 */
public interface AuditorService {
	
	
	/**
	 * Creates an entry in the audit log for this event.
	 *
	 * @param auditInfo the event to audit
	 * @return audit entry
	 */
	AuditEntry createAuditEntryWithAuditInfo(final AuditInfo auditInfo);
	
	/**
	 * Creates a list of entries in audit log.
	 * 
	 * @param auditInfos beans reprenting the information to log
	 * @return audit entries
	 */
	List<AuditEntry> createAuditEntriesWithAuditInfos(List<AuditInfo> auditInfos);
}

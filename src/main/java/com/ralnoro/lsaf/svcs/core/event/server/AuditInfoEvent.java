package com.ralnoro.lsaf.svcs.core.event.server;

import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.util.List;

/**
 * {@link Event} implementations that implement this interface will be audited on publication. Events should use one of
 * the AbstractAuditInfoEvent subclasses to implement this interface.
 */
public interface AuditInfoEvent {

	/** @return a list of audit info objects */
	List<AuditInfo> getAuditInfos();

}

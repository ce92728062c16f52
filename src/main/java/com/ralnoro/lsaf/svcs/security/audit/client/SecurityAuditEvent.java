package com.ralnoro.lsaf.svcs.security.audit.client;

/**
 * Placeholder interface only. Identifies an audit event.
 *
 */
public interface SecurityAuditEvent {

}

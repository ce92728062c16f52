package com.ralnoro.lsaf.svcs.security.audit.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * A collection of static AuditPrivileges representing privileges
 */
public final class AuditPrivileges {
    /**
     * Access to all audit information
     */
    public static final Privilege PRIVILEGE_AUDIT_REPORTING = new Privilege(
            "PRIVILEGE_AUDIT_REPORTING", "View Audit History",
            "Can view all system audit records");

    /**
     * Private constructor: the class only holds constants and is never instantiated, and final
     * stops it being subclassed.
     */
    public static final Privilege PRIVILEGE_AUDIT_VIEWING = new Privilege(
            "PRIVILEGE_AUDIT_VIEWING", "View Item Audit Records",
            "Can view the audit records of items");

    private AuditPrivileges() {
        // inhibit constructor
    }
}

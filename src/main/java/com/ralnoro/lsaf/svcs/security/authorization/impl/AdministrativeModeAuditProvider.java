/*
 * Reports the audit actions for administrative mode, added, removed, entered and exited, as a set
 * for an audit provider. Each entry pairs the fixed "sas:user" value with an action key and a
 * display name looked up for that key in the caller's locale.
 */
package com.ralnoro.lsaf.svcs.security.authorization.impl;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.security.authorization.server.AdministrativeModeAuditConstants;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AdministrativeModeAuditProvider implements AuditProvider {
    /**
     * A new set is built on each call, so changes a caller makes to it do not reach later callers.
     */
    public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {
        Set<AuditActionInfo> set = new HashSet<AuditActionInfo>();

        // The action key appears twice in each entry, so renaming an action means changing both
        // strings together.
        set.add(new AuditActionInfo(
                "sas:user",
                "administrativeModeAdded",
                AdministrativeModeAuditConstants.getAuditActionDisplayName(
                        "administrativeModeAdded", locale)));

        set.add(new AuditActionInfo(
                "sas:user",
                "administrativeModeRemoved",
                AdministrativeModeAuditConstants.getAuditActionDisplayName(
                        "administrativeModeRemoved", locale)));

        set.add(new AuditActionInfo(
                "sas:user",
                "administrativeModeEntered",
                AdministrativeModeAuditConstants.getAuditActionDisplayName(
                        "administrativeModeEntered", locale)));

        set.add(new AuditActionInfo(
                "sas:user",
                "administrativeModeExited",
                AdministrativeModeAuditConstants.getAuditActionDisplayName(
                        "administrativeModeExited", locale)));

        return set;
    }
}

/*
 * Reports one audit action, a run of an object of type sas:job, with a display name localized for
 * the given locale.
 */
package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Provides audit action information.
 */
public class JobAuditProvider implements AuditProvider{

    @Override
    public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {
        // Builds a new set on every call, so callers may change it freely.
        Set<AuditActionInfo> set =  new HashSet<AuditActionInfo>();
        set.add(new AuditActionInfo("sas:job", "ran", AuditConstants.getAuditActionDisplayName("ran", locale)));
        return set;
    }
}

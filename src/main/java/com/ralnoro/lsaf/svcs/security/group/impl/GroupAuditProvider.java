/*
 * Lists the audit actions that can be recorded for objects of type sas:group, each paired with a
 * display name resolved for the caller's locale.
 */
package com.ralnoro.lsaf.svcs.security.group.impl;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalAuditConstants;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Group audit provider
 */
public class GroupAuditProvider implements AuditProvider {

    @Override
    public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {
        // A new set is built on each call, so display names follow the locale passed in and
        // callers may change the returned set.
        Set<AuditActionInfo> set = new HashSet<AuditActionInfo>();
        // The five lifecycle actions take their display names from AuditConstants; each action key
        // is used both as the stored key and as the lookup key for its name.
        set.add(new AuditActionInfo("sas:group", "associated", AuditConstants.getAuditActionDisplayName("associated", locale)));
        set.add(new AuditActionInfo("sas:group", "created", AuditConstants.getAuditActionDisplayName("created", locale)));
        set.add(new AuditActionInfo("sas:group", "deleted", AuditConstants.getAuditActionDisplayName("deleted", locale)));
        set.add(new AuditActionInfo("sas:group", "disassociated", AuditConstants.getAuditActionDisplayName("disassociated", locale)));
        set.add(new AuditActionInfo("sas:group", "updated", AuditConstants.getAuditActionDisplayName("updated", locale)));
        
        // Member added and member removed actions use the principal audit display names
        set.add(new AuditActionInfo("sas:group", "memberAdded", PrincipalAuditConstants.getAuditActionDisplayName("memberAdded", locale)));
        set.add(new AuditActionInfo("sas:group", "memberRemoved", PrincipalAuditConstants.getAuditActionDisplayName("memberRemoved", locale)));
        return set;
    }

}

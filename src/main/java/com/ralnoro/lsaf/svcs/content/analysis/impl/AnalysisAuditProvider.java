/*
 * Lists, for the audit framework, the audit actions that can be recorded against analyses, each
 * with a display name localised for the given locale. Twenty-six entries are added: two against
 * the parent sas:project type and twenty-four against sas:analysis. Each display name comes from
 * the constants class of the service area that owns the action: ACL, general audit, common, depot,
 * group, principal, role, type or process flow. A new HashSet is built on every call.
 */
package com.ralnoro.lsaf.svcs.content.analysis.impl;

import com.ralnoro.lsaf.svcs.content.analysis.server.AnalysisAuditConstants;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotAuditConstants;
import com.ralnoro.lsaf.svcs.core.common.server.CommonAuditConstants;
import com.ralnoro.lsaf.svcs.core.type.server.TypeAuditConstants;
import com.ralnoro.lsaf.svcs.security.acl.server.AclAuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.security.group.server.GroupAuditConstants;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalAuditConstants;
import com.ralnoro.lsaf.svcs.security.role.server.RoleAuditConstants;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowAuditConstants;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AnalysisAuditProvider implements AuditProvider {
    /**
     * The locale affects only the display names; the object types and action keys are fixed
     * strings.
     */
    @Override
    public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {
        // A HashSet keeps no insertion order, and whether two entries count as duplicates depends
        // on how AuditActionInfo defines equality.
        Set<AuditActionInfo> set = new HashSet<AuditActionInfo>();
        
        // Audit actions recorded on the parent project
        // sas:project
        set.add(new AuditActionInfo("sas:project", "analysisAdded", AnalysisAuditConstants.getAuditActionDisplayName("analysisAdded", locale)));
        // These two are the only entries whose names come from AnalysisAuditConstants; every
        // sas:analysis entry borrows its name from another area's constants.
        set.add(new AuditActionInfo("sas:project", "analysisRemoved", AnalysisAuditConstants.getAuditActionDisplayName("analysisRemoved", locale)));
        
        // Audit actions for sas:analysis
        set.add(new AuditActionInfo("sas:analysis", "aclCreated", AclAuditConstants.getAuditActionDisplayName("aclCreated", locale)));
        set.add(new AuditActionInfo("sas:analysis", "ownerChanged", AclAuditConstants.getAuditActionDisplayName("ownerChanged", locale)));
        set.add(new AuditActionInfo("sas:analysis", "aclUpdated", AclAuditConstants.getAuditActionDisplayName("aclUpdated", locale)));
        // The generic lifecycle actions from here through "updated" use the general AuditConstants
        // names.
        set.add(new AuditActionInfo("sas:analysis", "associated", AuditConstants.getAuditActionDisplayName("associated", locale)));
        set.add(new AuditActionInfo("sas:analysis", "created", AuditConstants.getAuditActionDisplayName("created", locale)));
        set.add(new AuditActionInfo("sas:analysis", "deleted", AuditConstants.getAuditActionDisplayName("deleted", locale)));
        set.add(new AuditActionInfo("sas:analysis", "disassociated", AuditConstants.getAuditActionDisplayName("disassociated", locale)));
        set.add(new AuditActionInfo("sas:analysis", "leadChanged", AuditConstants.getAuditActionDisplayName("leadChanged", locale)));
        // This entry passes a fourth argument of false, as do the three extended-attribute entries
        // below. Every other entry uses the three-argument constructor, whose meaning is defined
        // by AuditActionInfo.
        set.add(new AuditActionInfo("sas:analysis", "permanentlyDeleted", AuditConstants.getAuditActionDisplayName("permanentlyDeleted", locale), false));
        set.add(new AuditActionInfo("sas:analysis", "renamed", AuditConstants.getAuditActionDisplayName("renamed", locale)));
        set.add(new AuditActionInfo("sas:analysis", "updated", AuditConstants.getAuditActionDisplayName("updated", locale)));
        // State changes and restores use the names from the common and depot constants.
        set.add(new AuditActionInfo("sas:analysis", "stateChanged", CommonAuditConstants.getAuditActionDisplayName("stateChanged", locale)));
        set.add(new AuditActionInfo("sas:analysis", "restored", DepotAuditConstants.getAuditActionDisplayName("restored", locale)));
        // Group, member and role membership changes each use the constants of their own security
        // area.
        set.add(new AuditActionInfo("sas:analysis", "groupAdded", GroupAuditConstants.getAuditActionDisplayName("groupAdded", locale)));
        set.add(new AuditActionInfo("sas:analysis", "groupRemoved", GroupAuditConstants.getAuditActionDisplayName("groupRemoved", locale)));
        set.add(new AuditActionInfo("sas:analysis", "memberAdded", PrincipalAuditConstants.getAuditActionDisplayName("memberAdded", locale)));
        set.add(new AuditActionInfo("sas:analysis", "memberRemoved", PrincipalAuditConstants.getAuditActionDisplayName("memberRemoved", locale)));
        set.add(new AuditActionInfo("sas:analysis", "roleAdded", RoleAuditConstants.getAuditActionDisplayName("roleAdded", locale)));
        set.add(new AuditActionInfo("sas:analysis", "roleRemoved", RoleAuditConstants.getAuditActionDisplayName("roleRemoved", locale)));
        // The extended-attribute actions are named by TypeAuditConstants and carry the same false
        // flag as permanentlyDeleted.
        set.add(new AuditActionInfo("sas:analysis", "extendedAttributeCreated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeCreated", locale), false));
        set.add(new AuditActionInfo("sas:analysis", "extendedAttributeDeleted", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeDeleted", locale), false));
        set.add(new AuditActionInfo("sas:analysis", "extendedAttributeUpdated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeUpdated", locale), false));
        // Adding and removing process flows uses the process flow constants.
        set.add(new AuditActionInfo("sas:analysis", "processFlowAdded", ProcessFlowAuditConstants.getAuditActionDisplayName("processFlowAdded", locale)));
        set.add(new AuditActionInfo("sas:analysis", "processFlowRemoved", ProcessFlowAuditConstants.getAuditActionDisplayName("processFlowRemoved", locale)));
        return set;
    }
}

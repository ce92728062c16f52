/*
 * Lists the audit actions that can be displayed for projects, each tied to a repository type and
 * an action key and given a display name in the requested locale. Each display name comes from the
 * audit-constants class for the area the action belongs to, such as ACL, group, role, principal,
 * type or process flow. Each call builds a new set, so names follow the locale passed in. Two
 * actions are registered against the organization type and all others against the project type.
 */
package com.ralnoro.lsaf.svcs.content.project.impl;

import com.ralnoro.lsaf.svcs.content.depot.server.DepotAuditConstants;
import com.ralnoro.lsaf.svcs.content.project.server.ProjectAuditConstants;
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

/**
 * Audit information for projects.
 */
public class ProjectAuditProvider implements AuditProvider {
    @Override
    public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {
        // A new set per call, so the result holds only names for this locale.
        Set<AuditActionInfo> set = new HashSet<AuditActionInfo>();

        // Adding and removing a project are registered against "sas:organization", not
        // "sas:project".
        set.add(new AuditActionInfo("sas:organization", "projectAdded",
                ProjectAuditConstants.getAuditActionDisplayName("projectAdded", locale)));
        set.add(new AuditActionInfo("sas:organization", "projectRemoved",
                ProjectAuditConstants.getAuditActionDisplayName("projectRemoved", locale)));

        // ACL actions for the project's own access list take their names from the ACL constants.
        set.add(new AuditActionInfo("sas:project", "aclCreated",
                AclAuditConstants.getAuditActionDisplayName("aclCreated", locale)));
        set.add(new AuditActionInfo("sas:project", "ownerChanged",
                AclAuditConstants.getAuditActionDisplayName("ownerChanged", locale)));
        set.add(new AuditActionInfo("sas:project", "aclUpdated",
                AclAuditConstants.getAuditActionDisplayName("aclUpdated", locale)));

        // The "default" variants of the ACL actions are listed separately from the project's own
        // ACL actions.
        set.add(new AuditActionInfo("sas:project", "defaultAclCreated",
                AclAuditConstants.getAuditActionDisplayName("defaultAclCreated", locale)));
        set.add(new AuditActionInfo("sas:project", "defaultOwnerChanged",
                AclAuditConstants.getAuditActionDisplayName("defaultOwnerChanged", locale)));
        set.add(new AuditActionInfo("sas:project", "defaultAclUpdated",
                AclAuditConstants.getAuditActionDisplayName("defaultAclUpdated", locale)));

        // General lifecycle actions take their names from the shared audit constants.
        set.add(new AuditActionInfo("sas:project", "associated",
                AuditConstants.getAuditActionDisplayName("associated", locale)));
        set.add(new AuditActionInfo("sas:project", "created",
                AuditConstants.getAuditActionDisplayName("created", locale)));
        set.add(new AuditActionInfo("sas:project", "deleted",
                AuditConstants.getAuditActionDisplayName("deleted", locale)));
        set.add(new AuditActionInfo("sas:project", "disassociated",
                AuditConstants.getAuditActionDisplayName("disassociated", locale)));
        set.add(new AuditActionInfo("sas:project", "leadChanged",
                AuditConstants.getAuditActionDisplayName("leadChanged", locale)));
        // Only this entry and the three extended-attribute entries pass a trailing false to
        // AuditActionInfo.
        set.add(new AuditActionInfo("sas:project", "permanentlyDeleted",
                AuditConstants.getAuditActionDisplayName("permanentlyDeleted", locale), false));
        set.add(new AuditActionInfo("sas:project", "renamed",
                AuditConstants.getAuditActionDisplayName("renamed", locale)));
        set.add(new AuditActionInfo("sas:project", "updated",
                AuditConstants.getAuditActionDisplayName("updated", locale)));

        // The state-change name comes from the common constants, not from the project constants.
        set.add(new AuditActionInfo("sas:project", "stateChanged",
                CommonAuditConstants.getAuditActionDisplayName("stateChanged", locale)));

        // The name for restored comes from the depot constants.
        set.add(new AuditActionInfo("sas:project", "restored",
                DepotAuditConstants.getAuditActionDisplayName("restored", locale)));

        // Group, member and role actions each take their names from their own area's constants
        // class.
        set.add(new AuditActionInfo("sas:project", "groupAdded",
                GroupAuditConstants.getAuditActionDisplayName("groupAdded", locale)));
        set.add(new AuditActionInfo("sas:project", "groupRemoved",
                GroupAuditConstants.getAuditActionDisplayName("groupRemoved", locale)));

        set.add(new AuditActionInfo("sas:project", "memberAdded",
                PrincipalAuditConstants.getAuditActionDisplayName("memberAdded", locale)));
        set.add(new AuditActionInfo("sas:project", "memberRemoved",
                PrincipalAuditConstants.getAuditActionDisplayName("memberRemoved", locale)));

        set.add(new AuditActionInfo("sas:project", "roleAdded",
                RoleAuditConstants.getAuditActionDisplayName("roleAdded", locale)));
        set.add(new AuditActionInfo("sas:project", "roleRemoved",
                RoleAuditConstants.getAuditActionDisplayName("roleRemoved", locale)));

        // Each of these three passes the extra false argument, as permanentlyDeleted does.
        set.add(new AuditActionInfo("sas:project", "extendedAttributeCreated",
                TypeAuditConstants.getAuditActionDisplayName("extendedAttributeCreated", locale), false));
        set.add(new AuditActionInfo("sas:project", "extendedAttributeDeleted",
                TypeAuditConstants.getAuditActionDisplayName("extendedAttributeDeleted", locale), false));
        set.add(new AuditActionInfo("sas:project", "extendedAttributeUpdated",
                TypeAuditConstants.getAuditActionDisplayName("extendedAttributeUpdated", locale), false));

        // Names for adding and removing process flows come from the process-flow constants.
        set.add(new AuditActionInfo("sas:project", "processFlowAdded",
                ProcessFlowAuditConstants.getAuditActionDisplayName("processFlowAdded", locale)));
        set.add(new AuditActionInfo("sas:project", "processFlowRemoved",
                ProcessFlowAuditConstants.getAuditActionDisplayName("processFlowRemoved", locale)));

        // The caller receives the newly built set.
        return set;
    }
}

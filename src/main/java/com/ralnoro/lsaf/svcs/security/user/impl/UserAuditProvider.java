/*
 * Builds the catalogue of audit actions that can be recorded against the "sas:user" object type,
 * each paired with a display name localized for the caller's locale. Generic create, delete and
 * update names come from AuditConstants, logon, logoff, timeout and account-state names from
 * UserAuditConstants, privilege grant and removal names from PrivilegeAuditConstants, and
 * extended-attribute names from TypeAuditConstants. A new set is built on every call, so nothing
 * is shared between callers or locales.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.core.type.server.TypeAuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeAuditConstants;
import com.ralnoro.lsaf.svcs.security.user.server.UserAuditConstants;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class UserAuditProvider implements AuditProvider {

    @Override
    public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {
        // A HashSet is returned, so callers receive the eighteen entries added below in no fixed
        // order.
        Set<AuditActionInfo> infos = new HashSet<AuditActionInfo>();

        // Every entry uses this same type string, so all actions here attach only to user objects;
        // it matches the type that UserLookupPlugin registers.
        String userType = "sas:user";

        // Common object actions
        infos.add(new AuditActionInfo(userType, "created", AuditConstants.getAuditActionDisplayName("created", locale)));
        // Uses the four-argument constructor with false, as do the three extended-attribute
        // entries; every other entry uses the three-argument form.
        infos.add(new AuditActionInfo(userType, "deleted", AuditConstants.getAuditActionDisplayName("deleted", locale), false));
        infos.add(new AuditActionInfo(userType, "updated", AuditConstants.getAuditActionDisplayName("updated", locale)));

        // User-specific actions
        infos.add(new AuditActionInfo(userType, "logoffSuccessful", UserAuditConstants.getAuditActionDisplayName("logoffSuccessful", locale)));
        infos.add(new AuditActionInfo(userType, "logonFailed", UserAuditConstants.getAuditActionDisplayName("logonFailed", locale)));
        infos.add(new AuditActionInfo(userType, "logonSuccessful", UserAuditConstants.getAuditActionDisplayName("logonSuccessful", locale)));
        infos.add(new AuditActionInfo(userType, "timeout", UserAuditConstants.getAuditActionDisplayName("timeout", locale)));
        infos.add(new AuditActionInfo(userType, "accountChanged", UserAuditConstants.getAuditActionDisplayName("accountChanged", locale)));
        infos.add(new AuditActionInfo(userType, "accountLocked", UserAuditConstants.getAuditActionDisplayName("accountLocked", locale)));
        infos.add(new AuditActionInfo(userType, "passwordUpdated", UserAuditConstants.getAuditActionDisplayName("passwordUpdated", locale)));
        infos.add(new AuditActionInfo(userType, "accountUnlocked", UserAuditConstants.getAuditActionDisplayName("accountUnlocked", locale)));
        infos.add(new AuditActionInfo(userType, "accountActivated", UserAuditConstants.getAuditActionDisplayName("accountActivated", locale)));
        infos.add(new AuditActionInfo(userType, "accountDeactivated", UserAuditConstants.getAuditActionDisplayName("accountDeactivated", locale)));

        // User privilege granted and removed
        infos.add(new AuditActionInfo(userType, "privilegeAdded", PrivilegeAuditConstants.getAuditActionDisplayName("privilegeAdded", locale)));
        infos.add(new AuditActionInfo(userType, "privilegeRemoved", PrivilegeAuditConstants.getAuditActionDisplayName("privilegeRemoved", locale)));

        // Extended attribute actions
        infos.add(new AuditActionInfo(userType, "extendedAttributeCreated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeCreated", locale), false));
        infos.add(new AuditActionInfo(userType, "extendedAttributeDeleted", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeDeleted", locale), false));
        infos.add(new AuditActionInfo(userType, "extendedAttributeUpdated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeUpdated", locale), false));

        return infos;
    }

}

/*
 * Holds the audit action names for ACL and default-ACL creation, update and owner change, and
 * turns an action into a localized label by looking up "<action>.name" in the ACL message bundle.
 */
package com.ralnoro.lsaf.svcs.security.acl.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

public final class AclAuditConstants {
    public static final String ACTION_ACL_CREATED = "aclCreated";
    public static final String ACTION_ACL_UPDATED = "aclUpdated";
    public static final String ACTION_ACL_OWNER_UPDATED = "ownerChanged";
    public static final String ACTION_DEFAULT_ACL_CREATED = "defaultAclCreated";
    public static final String ACTION_DEFAULT_ACL_UPDATED = "defaultAclUpdated";
    public static final String ACTION_DEFAULT_ACL_OWNER_UPDATED = "defaultOwnerChanged";

    private static final MessageSource MESSAGES = new AclMessages();

    private AclAuditConstants() {
    }

    public static String getAuditActionDisplayName(String action, Locale locale) {
        // For example, ACTION_ACL_CREATED becomes the key "aclCreated.name"; no default message is
        // passed, so a missing key makes Spring throw rather than return null.
        return MESSAGES.getMessage(action + ".name", null, locale);
    }
}

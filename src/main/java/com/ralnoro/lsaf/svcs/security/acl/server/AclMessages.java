/*
 * Spring message source for the ACL server package that also defines message keys for batch ACL,
 * owner and default-owner updates. Each batch operation has a status key plus detail keys.
 * AclAuditConstants and the privilege definitions read their localized text through this class.
 */
package com.ralnoro.lsaf.svcs.security.acl.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Bundle that stores ACL data transfer object keys.
 */
public class AclMessages extends ResourceBundleMessageSource {

    /**
     * Each group starts with a status key that names the operation, followed by its detail keys.
     */
    static public final String UPDATE_ACL = "BatchAclService.updateAcl.status";
    /**
     * Detail values repeat across groups: "info.ok" appears in all three, and "error.itemMissing"
     * in each group. A detail value alone therefore cannot tell which operation produced it, so
     * the group's status key must travel with it.
     */
    static public final String UPDATE_ACL_INFO_OK = "info.ok";
    static public final String UPDATE_ACL_ERROR_ITEM_MISSING = "error.itemMissing";
    static public final String UPDATE_ACL_ERROR_INVALID_DEFAULT_OWNER = "error.invalidDefaultOwner";
    static public final String UPDATE_ACL_ERROR_INVALID_USER = "error.invalidUser";
    static public final String UPDATE_ACL_ERROR_INVALID_GROUP = "error.invalidGroup";
    static public final String UPDATE_ACL_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";
    static public final String UPDATE_ACL_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";
    static public final String UPDATE_ACL_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    static public final String UPDATE_OWNER = "BatchAclService.updateOwner.status";
    static public final String UPDATE_OWNER_INFO_OK = "info.ok";
    /**
     * Only the owner groups have ownerChanged and resultsMissing errors; only the ACL group has
     * invalidGroup and invalidDefaultOwner errors.
     */
    static public final String UPDATE_OWNER_ERROR_OWNER_CHANGED = "error.ownerChanged";
    static public final String UPDATE_OWNER_ERROR_ITEM_MISSING = "error.itemMissing";
    static public final String UPDATE_OWNER_ERROR_INVALID_USER = "error.invalidUser";
    static public final String UPDATE_OWNER_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";
    static public final String UPDATE_OWNER_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";
    static public final String UPDATE_OWNER_ERROR_RESULTS_MISSING = "error.resultsMissing";
    static public final String UPDATE_OWNER_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    static public final String UPDATE_DEFAULT_OWNER = "BatchAclService.updateDefaultOwner.status";
    static public final String UPDATE_DEFAULT_OWNER_INFO_OK = "info.ok";
    static public final String UPDATE_DEFAULT_OWNER_ERROR_OWNER_CHANGED = "error.ownerChanged";
    static public final String UPDATE_DEFAULT_OWNER_ERROR_ITEM_MISSING = "error.itemMissing";
    static public final String UPDATE_DEFAULT_OWNER_ERROR_INVALID_USER = "error.invalidUser";
    static public final String UPDATE_DEFAULT_OWNER_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";
    static public final String UPDATE_DEFAULT_OWNER_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";
    static public final String UPDATE_DEFAULT_OWNER_ERROR_RESULTS_MISSING = "error.resultsMissing";
    static public final String UPDATE_DEFAULT_OWNER_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    public AclMessages() {
        // Resolves to "com.ralnoro.lsaf.svcs.security.acl.server.messages", so the property files must
        // live in this package; moving the class changes where bundles are looked up.
        setBasename(AclMessages.class.getPackage().getName() + ".messages");
    }

    /**
     * Builds a new AclMessages on each call, so every accessor has its own bundle cache. When no
     * locale is given, the accessor uses the locale from Spring's LocaleContextHolder.
     */
    public static MessageSourceAccessor getAccessor() {
        return new MessageSourceAccessor(new AclMessages());
    }
}

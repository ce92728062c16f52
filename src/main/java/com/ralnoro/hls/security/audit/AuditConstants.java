package com.ralnoro.hls.security.audit;

/**
 * Audit action constants.
 */
public abstract class AuditConstants {

    /** Object being audited has been created. */
    public static final String ACTION_CREATED = "created";

    /** Object being audited has been updated. */
    public static final String ACTION_UPDATED = "updated";

    /** Object being audited has been deleted. */
    public static final String ACTION_DELETED = "deleted";

    /** Object being audited has been renamed. */
    public static final String ACTION_RENAMED = "renamed";

    /** Object being audited has been moved. */
    public static final String ACTION_MOVED = "moved";

    /** Object being audited has been started. */
    public static final String ACTION_STARTED = "started";

    /** Object being audited has been stopped. */
    public static final String ACTION_STOPPED = "stopped";

    /** Object being audited has been completed. */
    public static final String ACTION_COMPLETED = "completed";

    /** Object being audited has been claimed. */
    public static final String ACTION_CLAIMED = "claimed";

    /** Object being audited has been permanently deleted. */
    public static final String ACTION_PERMANENTLY_DELETED = "permanentlyDeleted";

    /** Object being audited has been initialized. */
    public static final String ACTION_INITIALIZED = "initialized";

    /** Object being audited has been restored. */
    public static final String ACTION_RESTORED = "restored";

    /** Object being audited has been uploaded. */
    public static final String ACTION_UPLOADED = "uploaded";

    /** Object being audited has been downloaded. */
    public static final String ACTION_DOWNLOADED = "downloaded";

    /** Object being audited has been assigned. */
    public static final String ACTION_ASSIGNED = "assigned";

    /** Object being audited has been unassigned. */
    public static final String ACTION_UNASSIGNED = "unassigned";

    /** Object being audited has been reassigned. */
    public static final String ACTION_REASSIGNED = "reassigned";

    /** Object being audited has been activated. */
    public static final String ACTION_ACTIVATED = "activated";

    /** Object being audited has been deactivated. */
    public static final String ACTION_DEACTIVATED = "deactivated";

    /** Object of the performed action has been associated with another object. */
    public static final String ACTION_ASSOCIATED = "associated";

    /** Object of the performed action has been disassociated from another object. */
    public static final String ACTION_DISASSOCIATED = "disassociated";

    /** Member has been added. */
    public static final String ACTION_MEMBER_ADDED = "memberAdded";

    /** Member has been removed. */
    public static final String ACTION_MEMBER_REMOVED = "memberRemoved";

    /** Privilege has been added. */
    public static final String ACTION_PRIVILEGE_ADDED = "privilegeAdded";

    /** Privilege has been removed. */
    public static final String ACTION_PRIVILEGE_REMOVED = "privilegeRemoved";

    /** Group has been added. */
    public static final String ACTION_GROUP_ADDED = "groupAdded";

    /** Group has been removed. */
    public static final String ACTION_GROUP_REMOVED = "groupRemoved";

    /** Role has been added. */
    public static final String ACTION_ROLE_ADDED = "roleAdded";

    /** Role has been removed. */
    public static final String ACTION_ROLE_REMOVED = "roleRemoved";

    /** File has been added to the object. */
    public static final String ACTION_FILE_ADDED = "fileAdded";

    /** File has been removed from the object. */
    public static final String ACTION_FILE_REMOVED = "fileRemoved";

    /** Attachment has been added. */
    public static final String ACTION_ATTACHMENT_ADDED = "attachmentAdded";

    /** Attachment has been removed. */
    public static final String ACTION_ATTACHMENT_REMOVED = "attachmentRemoved";

    /** Process flow has been added. */
    public static final String ACTION_PROCESSFLOW_ADDED = "processFlowAdded";

    /** Process flow has been removed. */
    public static final String ACTION_PROCESSFLOW_REMOVED = "processFlowRemoved";

    /** Work item has been added. */
    public static final String ACTION_WORKITEM_ADDED = "workItemAdded";

    /** Work item has been removed. */
    public static final String ACTION_WORKITEM_REMOVED = "workItemRemoved";

    /** Folder has been added. */
    public static final String ACTION_FOLDER_ADDED = "folderAdded";

    /** Folder has been removed. */
    public static final String ACTION_FOLDER_REMOVED = "folderRemoved";

    /** Versioning has been enabled. */
    public static final String ACTION_ENABLED_VERSIONING = "enabledVersioning";

    /** Versioning has been disabled. */
    public static final String ACTION_DISABLED_VERSIONING = "disabledVersioning";

    /** Object being audited has been checked out. */
    public static final String ACTION_CHECKEDOUT = "checkedOut";

    /** Object being audited has had the checkout operation undone. */
    public static final String ACTION_UNDO_CHECKEDOUT = "undoCheckedOut";

    /** Object being audited has been checked in. */
    public static final String ACTION_CHECKEDIN = "checkedIn";

    /** Object being audited has been reverted to the prior version. */
    public static final String ACTION_REVERTED = "reverted";

    /** Object being audited has been locked. */
    public static final String ACTION_LOCKED = "locked";

    /** Object being audited has been unlocked. */
    public static final String ACTION_UNLOCKED = "unlocked";

    /** Object being audited has been signed */
    public static final String ACTION_SIGNED = "signed";

    /** Object being audited has been paused */
    public static final String ACTION_PAUSED = "paused";

    /** Object being audited has been resumed */
    public static final String ACTION_RESUMED = "resumed";

    /** Object being audited has been run */
    public static final String ACTION_RAN = "ran";

    /** Scheduled occurrence has been removed */
    public static final String ACTION_SCHEDULED_OCCURRENCE_REMOVED = "scheduledOccurrenceRemoved";

    /** User account has been changed. */
    public static final String ACTION_USER_ACCOUNT_CHANGED = "accountChanged";

    /** ACL Update Action */
    public static final String ACTION_ACL_CREATED = "aclCreated";
    /**
     * The comment above covers this constant and the next two. The string value, not the constant
     * name, is what gets passed around. Changing a value changes every stored or compared action,
     * while renaming the constant does not.
     */
    public static final String ACTION_ACL_UPDATED = "aclUpdated";
    /**
     * The value has no acl prefix, though the name suggests one; code matching on the string must
     * use "ownerChanged".
     */
    public static final String ACTION_ACL_OWNER_UPDATED = "ownerChanged";

    /** Default ACL Update Action */
    public static final String ACTION_DEFAULT_ACL_CREATED = "defaultAclCreated";
    /**
     * Default ACL action values keep a "default" prefix so they never collide with the plain ACL
     * actions above.
     */
    public static final String ACTION_DEFAULT_ACL_UPDATED = "defaultAclUpdated";
    /**
     * Paired with "ownerChanged" above. Only the prefix tells a default ACL owner change apart
     * from an ACL owner change, so the two values must stay distinct.
     */
    public static final String ACTION_DEFAULT_ACL_OWNER_UPDATED = "defaultOwnerChanged";

    /* Audit add/remove analysis action */
    public static final String ACTION_ANALYSIS_ADDED = "analysisAdded";
    /**
     * Added and removed actions come in pairs. A new kind of item needs both values, and each must
     * be unique across this class, since a duplicate value would make two actions
     * indistinguishable.
     */
    public static final String ACTION_ANALYSIS_REMOVED = "analysisRemoved";

    /* Audit add/remove project action */
    public static final String ACTION_PROJECT_ADDED = "projectAdded";
    /**
     * Same pairing as the analysis actions. The block comments in this part are not Javadoc, so
     * these constants carry no generated documentation.
     */
    public static final String ACTION_PROJECT_REMOVED = "projectRemoved";

    /* Audit changed project lead */
    public static final String ACTION_LEAD_CHANGED = "leadChanged";

    /* Audit changed project state */
    public static final String ACTION_STATE_CHANGED = "stateChanged";

    /* Action for when a logon has failed */
    public static final String ACTION_LOGON_FAILED = "logonFailed";

    /* Action for when a user was logged on successfully */
    public static final String ACTION_LOGON_SUCCESSFUL = "logonSuccessful";

    /* Action for when a user was logged off successfully */
    public static final String ACTION_LOGOFF_SUCCESSFUL = "logoffSuccessful";

    /* Action for when a user's session times out */
    public static final String ACTION_TIMEOUT = "timeout";

    /* Action for when a user's password is updated */
    public static final String ACTION_USER_PASSWORD_UPDATE = "passwordUpdated";

    /* Action for when an account is locked */
    public static final String ACTION_ACCOUNT_LOCKED = "accountLocked";
    
    /* Action for when an account is unlocked */
    public static final String ACTION_ACCOUNT_UNLOCKED = "accountUnlocked";

    /** Extended attribute has been created. */
    public static final String ACTION_EXTENDED_ATTR_CREATED = "extendedAttributeCreated";

    /** Extended attribute has been deleted. */
    public static final String ACTION_EXTENDED_ATTR_DELETED = "extendedAttributeDeleted";

    /** Extended attribute has been updated. */
    public static final String ACTION_EXTENDED_ATTR_UPDATED = "extendedAttributeUpdated";
}

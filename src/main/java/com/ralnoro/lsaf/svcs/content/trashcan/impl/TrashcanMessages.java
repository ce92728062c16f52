/*
 * Holds the message keys used for batch trashcan status entries and loads their texts from a
 * resource bundle in this package. getAccessor builds a fresh message source on every call;
 * BatchTrashcanServiceImpl uses it as its default and TrashcanPrivilegeRegistrar uses it to
 * localize privilege names.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Programmatic access to the localized messages for Trashcan
 */
public class TrashcanMessages extends ResourceBundleMessageSource {

    // Batch Permanent Delete
    public final static String PERMANANT_DELETE = "BatchTrashcanService.permanentDelete.status";

    /**
     * Delete and restore share several key values, such as info.ok and error.itemMissing, so
     * editing the bundle text for a shared key changes what both operations report.
     */
    public final static String PERMANENT_DELETE_OK = "info.ok";

    public final static String PERMANENT_DELETE_ERROR_DELETE_ERROR = "error.deleteError";
    public final static String PERMANENT_DELETE_ERROR_ITEM_MISSING = "error.itemMissing";
    public final static String PERMANENT_DELETE_ERROR_ITEM_CHECKEDOUT = "error.itemCheckedOut";
    public final static String PERMANENT_DELETE_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";
    public final static String PERMANENT_DELETE_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";
    public final static String PERMANENT_DELETE_ERROR_UNEXPECTED = "error.unexpectedError";

    // Batch Restore
    public final static String RESTORE = "BatchTrashcanService.restore.status";
    public final static String RESTORE_OK = "info.ok";

    public final static String RESTORE_ERROR_RESTORE_ERROR = "error.restoreError";
    public final static String RESTORE_ERROR_INVALID_CONTEXT_ERROR = "error.restoreInvalidContextError";
    public final static String RESTORE_ERROR_ITEM_MISSING = "error.itemMissing";
    public final static String RESTORE_ERROR_ITEM_EXISTS = "error.itemExists";
    public final static String RESTORE_ERROR_ITEM_CHECKEDOUT = "error.itemCheckedOut";
    public final static String RESTORE_WRITE_PERMISSION = "error.writePermission";
    public final static String RESTORE_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";
    public final static String RESTORE_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";
    public final static String RESTORE_ERROR_PARENT_MISSING = "error.parentMissing";
    public final static String RESTORE_ERROR_PARENT_STATE = "error.parentState";
    public final static String RESTORE_ERROR_EVENT = "error.eventError";
    public final static String RESTORE_ERROR_UNEXPECTED = "error.unexpectedError";

    /**
     * Get a new configured message source accessor
     *
     * @return a new instance of the message source accessor
     */
    public static MessageSourceAccessor getAccessor() {
        // Each call creates a separate source and accessor, so callers never share one instance.
        return new MessageSourceAccessor(new TrashcanMessages());
    }

    public TrashcanMessages() {
        // The basename is this package's name plus .messages, so texts come from the messages
        // bundle beside this class, such as messages.properties and its locale variants, looked up
        // the usual ResourceBundle way.
        setBasename(TrashcanMessages.class.getPackage().getName() + ".messages");
    }
}

/*
 * A Spring ResourceBundleMessageSource for workflow messages, whose constructor points it at a
 * "messages" bundle in this class's own package. The constants are bundle keys. DELETE, START and
 * STOP name the status message of each work item operation, and the prefixed constants name its
 * info, warning and error outcomes. Callers resolve keys through getMessage on an instance or
 * through getAccessor. An unknown key raises NoSuchMessageException, because the code-as-default
 * fallback is not switched on.
 */
package com.ralnoro.lsaf.svcs.work.workflow.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * I18N Resources.
 * <p>
 * Methods and constants in this class should correspond to the properties in
 * messages.properties (or messages_*.properties)
 */
public class WorkFlowMessages extends ResourceBundleMessageSource {

    /**
     * Constants with different prefixes often hold the same key. For example,
     * DELETE_ERROR_ACCESS_DENIED, START_ERROR_ACCESS_DENIED and STOP_ERROR_ACCESS_DENIED all equal
     * "error.accessDenied", so they resolve to one bundle entry. Changing a value here moves only
     * that constant to another entry.
     */
    public static final String DELETE = "WorkItemService.delete.status";

    public static final String DELETE_INFO_OK = "info.ok";

    public static final String DELETE_ERROR_WORKITEM_MISSING = "error.workItemMissing";

    public static final String DELETE_ERROR_IO_ERROR = "error.IOError";

    public static final String DELETE_ERROR_OBJECT_LOCKED = "error.objectLocked";

    public static final String DELETE_ERROR_ACCESS_DENIED = "error.accessDenied";

    public static final String DELETE_ERROR_PRIVILEGE_ACCESS_DENIED = "error.privilegeAccessDenied";

    public static final String DELETE_ERROR_PERMISSION_ACCESS_DENIED = "error.permissionAccessDenied";

    public static final String DELETE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    public static final String DELETE_ERROR_WORKITEM_NOT_STOPPED = "error.workItemNotStopped";
    
    public static final String DELETE_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";    

    public static final String DELETE_ERROR_OBJECT_MISSING = "error.objectMissing";

    public static final String START = "WorkItemService.start.status";

    public static final String START_INFO_OK = "info.ok";

    public static final String START_ERROR_ACCESS_DENIED = "error.accessDenied";
    
    public static final String START_ERROR_PRIVILEGE_ACCESS_DENIED = "error.privilegeAccessDenied";

    public static final String START_ERROR_PERMISSION_ACCESS_DENIED = "error.permissionAccessDenied";

    public static final String START_ERROR_WORKITEM_MISSING = "error.workItemMissing";

    public static final String START_ERROR_IO_ERROR = "error.IOError";

    public static final String START_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    /**
     * Each warning key is used by one operation only, unlike the shared error keys.
     */
    public static final String START_WARN_WORKITEM_ALREADY_STARTED = "warn.workItemAlreadyStarted";

    public static final String START_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";

    /**
     * The key is "error.workItemHasCompleted", and STOP_ERROR_WORKITEM_ALREADY_COMPLETED uses the
     * same key. The bundle entry must use this spelling, not the wording of the constant name.
     */
    public static final String START_ERROR_WORKITEM_ALREADY_COMPLETED = "error.workItemHasCompleted";

    public static final String START_ERROR_OBJECT_MISSING = "error.objectMissing";
    
    public static final String START_ERROR_WORKFLOW_NOT_FOUND = "error.workflowNotFound";

    public static final String STOP = "WorkItemService.stop.status";

    public static final String STOP_INFO_OK = "info.ok";

    public static final String STOP_ERROR_ACCESS_DENIED = "error.accessDenied";
    
    public static final String STOP_ERROR_PRIVILEGE_ACCESS_DENIED = "error.privilegeAccessDenied";

    public static final String STOP_ERROR_PERMISSION_ACCESS_DENIED = "error.permissionAccessDenied";

    public static final String STOP_ERROR_WORKITEM_MISSING = "error.workItemMissing";

    public static final String STOP_ERROR_IO_ERROR = "error.IOError";

    public static final String STOP_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    public static final String STOP_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";

    public static final String STOP_ERROR_WORKITEM_NOT_STARTED = "error.workItemNotStarted";

    public static final String STOP_WARN_WORKITEM_ALREADY_STOPPED = "warn.workItemAlreadyStopped";
    
    public static final String STOP_ERROR_OBJECT_MISSING = "error.objectMissing";

    public static final String STOP_ERROR_WORKITEM_ALREADY_COMPLETED = "error.workItemHasCompleted";
    
    public static final String STOP_ERROR_WORKFLOW_NOT_FOUND = "error.workflowNotFound";

    public WorkFlowMessages() {
        // The basename is derived from this class's package, giving
        // "com.ralnoro.lsaf.svcs.work.workflow.server.messages". The messages*.properties files must
        // sit in that package on the class path, and moving the class moves the lookup.
        this.setBasename(WorkFlowMessages.class.getPackage().getName() + ".messages");
    }

   /**
    * Each call builds a new message source and a new accessor around it, so no instance is shared
    * between callers. Lookups through the accessor without a locale use the current thread's
    * locale from Spring's LocaleContextHolder.
    */
   public static MessageSourceAccessor getAccessor() {
        return new MessageSourceAccessor(new WorkFlowMessages());
    }
}

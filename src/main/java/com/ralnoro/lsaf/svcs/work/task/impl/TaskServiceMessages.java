/*
 * Holds the message keys for task claim, complete and start results and loads their texts from a
 * resource bundle in this package. Each operation has one status key of the form
 * TaskService.<method>.status. Each also has short status codes that, following the key format
 * noted below, lead the bundle entries holding the message text. getAccessor wraps a fresh
 * instance for code that reads those texts programmatically.
 */
package com.ralnoro.lsaf.svcs.work.task.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Utility class that provides message constants to facilitate re-use across classes and application
 * layers as well as providing an accessor to support programmatic consumption within the
 * implementation layer.
 */
public class TaskServiceMessages extends ResourceBundleMessageSource
{
    // properties file keys (format is as follows):
    // <ENDPOINT_CLASS_NAME>.<ENDPOINT_METHOD_NAME>.status=<OPERATION_STATUS_KEY>
    // <OPERATION_STATUS_KEY>[.<BODY_EL>|.<CHILD_KEY>.<BODY_EL>]=<OPERATION_STATUS_MESSAGE>

    ////////////////////////////////////////////////
    //    CLAIM MESSAGES
    ////////////////////////////////////////////////

    public static final String CLAIM = "TaskService.claim.status";
    /**
     * The status codes are plain strings that repeat across operations, so CLAIM_INFO_OK,
     * COMPLETE_INFO_OK and START_INFO_OK all name the same bundle entry. Editing the text behind
     * one changes it for every operation that uses that value.
     */
    public static final String CLAIM_INFO_OK = "info.ok";
    public static final String CLAIM_ERROR_INVALID_STATE = "error.invalidState";
    public static final String CLAIM_ERROR_TASK_MISSING = "error.taskMissing";
    public static final String CLAIM_ERROR_ACCESS_DENIED = "error.accessDenied";
    public static final String CLAIM_ERROR_PERMISSION_ACCESS_DENIED = "error.permissionAccessDenied";
    public static final String CLAIM_ERROR_PRIVILEGE_ACCESS_DENIED = "error.privilegeAccessDenied";
    public static final String CLAIM_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    public static final String CLAIM_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    public static final String CLAIM_ERROR_INVALID_ASSIGNEE = "error.invalidAssignee";


    ////////////////////////////////////////////////
    //    COMPLETE MESSAGES
    ////////////////////////////////////////////////

    public static final String COMPLETE = "TaskService.complete.status";
    /**
     * Same values as the claim codes except that no permission, privilege or assignee variants
     * exist for completion.
     */
    public static final String COMPLETE_INFO_OK = "info.ok";
    public static final String COMPLETE_ERROR_INVALID_STATE = "error.invalidState";
    public static final String COMPLETE_ERROR_TASK_MISSING = "error.taskMissing";
    public static final String COMPLETE_ERROR_ACCESS_DENIED = "error.accessDenied";
    public static final String COMPLETE_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    public static final String COMPLETE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    ////////////////////////////////////////////////
    //    START MESSAGES
    ////////////////////////////////////////////////

    public static final String START = "TaskService.start.status";
    public static final String START_INFO_OK = "info.ok";
    public static final String START_ERROR_TASK_MISSING = "error.taskMissing";
    public static final String START_ERROR_INVALID_STATE = "error.invalidState";
    /**
     * These three extend error.invalidState with a child key, following the
     * <OPERATION_STATUS_KEY>.<CHILD_KEY> form, so that each state gets its own entry, for example
     * error.invalidState.suspended.
     */
    public static final String START_ERROR_INVALID_STATE_UNCLAIMED = "error.invalidState.unclaimed";
    public static final String START_ERROR_INVALID_STATE_SUSPENDED = "error.invalidState.suspended";
    public static final String START_ERROR_INVALID_STATE_COMPLETED = "error.invalidState.completed";
    public static final String START_ERROR_ACCESS_DENIED = "error.accessDenied";
    public static final String START_ERROR_PERMISSION_ACCESS_DENIED = "error.permissionAccessDenied";
    public static final String START_ERROR_PRIVILEGE_ACCESS_DENIED = "error.privilegeAccessDenied";
    public static final String START_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    public static final String START_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    /**
     * The only warning-level code here; the rest are info.ok or error codes.
     */
    public static final String START_WARN_ALREADY_STARTED = "warn.taskAlreadyStarted";
    /**
     * Has the same value as CLAIM_ERROR_TASK_NOT_FOUND below, so start and claim resolve to one
     * entry.
     */
    public static final String START_ERROR_TASK_NOT_FOUND = "error.taskOrProcessFlowNotFound";

    ////////////////////////////////////////////////
    //    SHARED MESSAGES
    ////////////////////////////////////////////////

    public static final String CLAIM_ERROR_TASK_NOT_FOUND = "error.taskOrProcessFlowNotFound";

    ////////////////////////////////////////////////
    //    CONSTRUCTORS
    ////////////////////////////////////////////////

    public TaskServiceMessages()
    {
        // The base name resolves to "com.ralnoro.lsaf.svcs.work.task.impl.messages".
        // messages.properties and its locale variants must therefore be in this package on the
        // classpath.
        setBasename(TaskServiceMessages.class.getPackage().getName() + ".messages");
    }

    /**
     * Every call builds a new message source and accessor and keeps neither, so callers that look
     * up often can hold on to the returned accessor.
     */
    public static MessageSourceAccessor getAccessor()
    {
        // Lookups on this accessor that give no locale fall back to Spring's current locale
        // context.
        return new MessageSourceAccessor(new TaskServiceMessages());
    }
}

package com.ralnoro.lsaf.svcs.work.workflow.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Audit action and attribute names for workflow auditing. Display names come from the workflow
 * message bundle.
 */
public final class WorkFlowAuditConstants {
    
    public static final String ACTION_STARTED = "started";

    public static final String ACTION_STOPPED = "stopped";
    
    public static final String ACTION_COMPLETED = "completed";
  
    public static final String ACTION_REASSIGNED = "reassigned";
    
    public static final String ACTION_DEPLOYED = "deployed";

    public static final String ACTION_ACTIVATED = "activated";

    public static final String ACTION_SUSPENDED = "suspended";

    public static final String ACTION_INITIALIZE_FAILED = "initializeFailed";

    public static final String TYPE_ATTRIBUTE_COMMENT = "comment";

    public static final String TYPE_ATTRIBUTE_COMMENT_NAME = "Comment";
    
    /**
     * One shared message source, built when the class loads.
     */
    private static final MessageSource MESSAGES = new WorkFlowMessages();
    
    /**
     * Private constructor for utility class 
     */
    private WorkFlowAuditConstants(){
        // No public instance
    }
    
    /**
     * Gets the displayable name of the audit action.
     * This key should be added to the resource bundle if another audit action is defined.
     * It must be suffixed with ".name" (e.g. for "started", the key is "started.name")
     * @param auditAction the audit action
     * @param locale the locale
     * @return the displayable name
     */
    public static String getAuditActionDisplayName(final String auditAction, final Locale locale){
        // No default message is given, so an action without a matching ".name" key makes Spring
        // throw NoSuchMessageException.
        return MESSAGES.getMessage(auditAction + ".name",null,locale);
    }

}

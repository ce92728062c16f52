/*
 * Resolves localized display names for principal audit actions through one message source, created
 * once when the class loads and shared by all calls.
 */
package com.ralnoro.lsaf.svcs.security.principal.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

public final class PrincipalAuditConstants
{   
    public static final String ACTION_MEMBER_ADDED = "memberAdded";

    /**
     * REMOVED
     */
    public static final String ACTION_MEMBER_REMOVED = "memberRemoved";
    
    private static final MessageSource MESSAGES = new PrincipalMessages();
    
    private PrincipalAuditConstants() {}
    
    public static String getAuditActionDisplayName (String action, Locale locale)
    {
        // The key is the action plus ".name", e.g. "memberAdded.name". There is no default
        // message, so Spring throws NoSuchMessageException for an unknown key.
        return MESSAGES.getMessage(action+ ".name", null,  locale);
    }
}

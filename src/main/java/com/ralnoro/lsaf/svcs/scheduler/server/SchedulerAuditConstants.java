package com.ralnoro.lsaf.svcs.scheduler.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Provides constants definitions and utilities method for the Scheduler Service.
 */
public final class SchedulerAuditConstants {
    public static final String ACTION_PAUSED = "paused";
    public static final String ACTION_RESUMED = "resumed";
    public static final String ACTION_SCHEDULED_OCCURRENCE_REMOVED = "scheduledOccurrenceRemoved";

    private SchedulerAuditConstants() { }

    /**
     * A single message source is shared by all lookups through this class.
     */
    private static final MessageSource MESSAGES = new SchedulerMessages();

    /**
     * Performs a conversion of the raw action code to a localized message, specific to the Scheduler Service
     * 
     * @param action the actionCode
     * @param locale the current locale
     * @return the message corresponding to the actionCode
     */
    public static String getAuditActionDisplayName(String action, Locale locale) {
        // The key is the action plus ".name", so "paused" looks up "paused.name". No default is
        // given, so Spring throws NoSuchMessageException for an unknown action.
        return MESSAGES.getMessage(action + ".name", null, locale);
    }
}
